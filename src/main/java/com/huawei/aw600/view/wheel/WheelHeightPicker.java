/*
 * Wraps one numeric wheel as a height selector from 70 to 240 and stores the value as an offset
 * from min_num. initDateTimePicker parses and shows the initial value, and getValueString turns
 * the current index back into that value.
 */
package com.huawei.aw600.view.wheel;

import android.view.MotionEvent;
import android.view.View;

public class WheelHeightPicker {
	private View view;
	private int min_num = 70, max_num = 240;
	private WheelView wv_hundred;
	private NumericWheelAdapter h_adapter;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelHeightPicker(WheelView hundred) {
		super();
		this.wv_hundred = hundred;
	}

	public void initDateTimePicker(String height_str) {
		int mhundred = Integer.parseInt(height_str);

		h_adapter = new NumericWheelAdapter(min_num, max_num);
		wv_hundred.setAdapter(h_adapter);
		wv_hundred.setCyclic(true);
		// The index is the value minus min_num: "175" gives index 105. A non-numeric string makes
		// parseInt throw NumberFormatException.
		wv_hundred.setCurrentItem(mhundred - min_num);
		wv_hundred.setColor(true);
		
		wv_hundred.setOnTouchListener(new View.OnTouchListener() {
			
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

		wv_hundred.addChangingListener(wheelListener_shake);
		wv_hundred.TEXT_SIZE = 30;
	}

	public String getValueString() {
		StringBuffer sb = new StringBuffer();
		// Adds min_num back, so index 105 returns "175".
		sb.append(wv_hundred.getCurrentItem() + min_num);
		return sb.toString();
	}
}
