/*
 * Runs a one-shot timeout: a Handler posts a runnable after the given delay, and when it fires it
 * calls the stored ITimeOutCallBack unless removeCallBack has cleared it.
 */
package com.aw600.bluetooth.utils;

import android.os.Handler;

public class TimeOutUtil {
	ITimeOutCallBack timeOutCallBack;
	/**
	 * Handler() takes the looper of the constructing thread, so onTimeOut runs on that thread.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			if(timeOutCallBack != null){
				timeOutCallBack.onTimeOut();
			}
		}
	};
	public TimeOutUtil(ITimeOutCallBack timeOutCallBack,int delayMilSeconds){
		this.timeOutCallBack = timeOutCallBack;
		handler.postDelayed(runnable, delayMilSeconds);
		
	}
	public TimeOutUtil(){

		
	}
	public void setOnTimeOutCallBack(ITimeOutCallBack timeOutCallBack,int delayMilSeconds){
		this.timeOutCallBack = timeOutCallBack;
		handler.postDelayed(runnable, delayMilSeconds);
	}
	public void removeCallBack(){
		timeOutCallBack = null;
		if(handler != null && runnable != null){
			handler.removeCallbacks(runnable);
		}
	}
	static public interface ITimeOutCallBack{
		public void onTimeOut();
	}

}
