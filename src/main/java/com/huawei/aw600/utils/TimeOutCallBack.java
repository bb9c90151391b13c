/*
 * Runs a single ITimeOutCallBack after a delay through a Handler bound to the creating thread's
 * Looper; postDelay cancels any pending run first, so repeated calls restart the timer instead of
 * stacking callbacks.
 */
package com.huawei.aw600.utils;

import android.os.Handler;

public class TimeOutCallBack {
	Handler handler = new Handler();
	
	ITimeOutCallBack timeOutCallBack;
	
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// A null listener passed to the constructor makes the timeout a silent no-op.
			if (timeOutCallBack != null){
				timeOutCallBack.onTimeOut();
			}
		}
	};
	
	public TimeOutCallBack(ITimeOutCallBack timeOutCallBack){
		this.timeOutCallBack = timeOutCallBack;
	}
	
	public void postDelay(int delayMilSeconds){
		removeCallBack();
		handler.postDelayed(runnable, delayMilSeconds);
	}
	
	public void removeCallBack(){
		if( handler != null && runnable != null){
			handler.removeCallbacks(runnable);
		}
	}

	public interface ITimeOutCallBack{
		void onTimeOut();
	}
}
