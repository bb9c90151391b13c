/*
 * Sets up two numeric wheels as an hour and minute selector and reads or sets their positions. The
 * constructor only stores the wheels and the flag, so initDateTimePicker must run before the
 * setters and getters to give each wheel an adapter. The flag picks the hour range, while the
 * minute wheel always spans 00 to 59.
 */
package com.huawei.aw600.view.wheel;

import android.view.MotionEvent;
import android.view.View;

public class WheelAlarmPicker {
	private View view;
	private WheelView wv_hour;
	private WheelView wv_minuter;
	private int flag;

	final int HUNDRED_START_NUMBER = 0;
	final int TEN_START_NUMBER = 5;
	final int UNITS_START_NUMBER = 0;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelAlarmPicker(WheelView hour, WheelView minuter, int flag) {
		super();
		wv_hour = hour;
		wv_minuter =minuter;
		this.flag = flag;
	}

	public void initDateTimePicker(int mHour, int mMinuter) {
		// Flag 1 or 2 gives hours 00 to 12 (13 items), flag 3 or 4 gives 12 to 23, and any other
		// value gives 00 to 23.
		if (flag == 1 || flag == 2){			
			wv_hour.setAdapter(new NumericWheelAdapter(0, 12, "%02d"));
			
		}else if(flag == 3 || flag == 4){
			wv_hour.setAdapter(new NumericWheelAdapter(12, 23, "%02d"));
		}else{
			wv_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		}
		wv_hour.setCyclic(true);
		// mHour is an item index, not a displayed hour: with flag 3, index 0 shows 12 and index 5
		// shows 17.
		wv_hour.setCurrentItem(mHour);
		
		wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_minuter.setCyclic(true);
		wv_minuter.setCurrentItem(mMinuter);
		wv_minuter.setColor(true);
		wv_hour.setColor(true);
	        // Returning false leaves each touch unconsumed, so the wheel's own touch handling
	        // still runs.
	        wv_hour.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		wv_minuter.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		OnWheelChangedListener wheelListener_shake = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		};

		wv_hour.addChangingListener(wheelListener_shake);
		wv_minuter.addChangingListener(wheelListener_shake);
		wv_minuter.TEXT_SIZE = 30;
		wv_hour.TEXT_SIZE = 30;
	}

	public void setHour(int hour){
		wv_hour.setCurrentItem(hour);
	}
	
	public void setMinute(int minute){
		wv_minuter.setCurrentItem(minute);
	}
	
	/**
	 * Returns the wheel index; add the adapter's start (12 for flag 3 or 4) to get the displayed
	 * hour.
	 */
	public int getHour(){
		return wv_hour.getCurrentItem();
	}
	public int getMinuter(){
		return wv_minuter.getCurrentItem();
	}

}
