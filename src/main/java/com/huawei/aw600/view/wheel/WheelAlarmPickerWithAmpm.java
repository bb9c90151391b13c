/*
 * Sets up a 12-hour time selector from hour, minute and AM/PM wheels. The constructor only stores
 * the three wheels, so initDateTimePicker must fill them before they are read or set. Touching the
 * hour or minute wheel sets that wheel's color flag and clears the other's. Only hour and minute
 * have getters and setters here.
 */
package com.huawei.aw600.view.wheel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.aw600.R;

public class WheelAlarmPickerWithAmpm {
	private View view;
	private WheelView wv_hour;
	private WheelView wv_minuter;
	private WheelView wv_amPm;

	final int HUNDRED_START_NUMBER = 0;
	final int TEN_START_NUMBER = 5;
	final int UNITS_START_NUMBER = 0;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelAlarmPickerWithAmpm(WheelView hour, WheelView minuter,WheelView amPm) {
		super();
		wv_hour = hour;
		wv_minuter = minuter;
		wv_amPm = amPm;
	}
	public void initDateTimePicker(int mHour, int mMinuter,int am_pm) {
		// Hours run 01 to 12, so index 0 shows 01 and an mHour of 11 shows 12.
		wv_hour.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_hour.setCyclic(true);
		wv_hour.setCurrentItem(mHour);
		
		wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_minuter.setCyclic(true);
		wv_minuter.setCurrentItem(mMinuter);
		
		Context context = wv_amPm.getContext();
		// Index 0 is the am string and index 1 the pm string, so am_pm must be 0 or 1. The wheel
		// is not cyclic, so it does not wrap from pm back to am.
		String[] ap = new String[]{context.getString(R.string.am),context.getString(R.string.pm)};
		wv_amPm.setAdapter(new ArrayWheelAdapter<String>(ap));
		wv_amPm.setCyclic(false);
		wv_amPm.setHanziFontFlag(true);
		wv_amPm.setCurrentItem(am_pm);
		
		wv_hour.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The hour wheel gets the color flag and the minute wheel loses it; returning
				// false still lets the wheel handle the touch itself.
				wv_minuter.setColor(false);
				wv_hour.setColor(true);
				return false;
			}
		});
		
		wv_minuter.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wv_hour.setColor(false);
				wv_minuter.setColor(true);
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
		wv_amPm.addChangingListener(wheelListener_shake);
		wv_minuter.TEXT_SIZE = 30;
		wv_hour.TEXT_SIZE = 30;
		wv_amPm.TEXT_SIZE = 4f;
	}

	public void setHour(int hour){
		wv_hour.setCurrentItem(hour);
	}
	
	public void setMinute(int minute){
		wv_minuter.setCurrentItem(minute);
	}
	
	public int getHour(){
		return wv_hour.getCurrentItem();
	}
	public int getMinuter(){
		return wv_minuter.getCurrentItem();
	}
}
