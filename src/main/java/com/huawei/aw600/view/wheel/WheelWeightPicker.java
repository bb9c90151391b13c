package com.huawei.aw600.view.wheel;

/**
 * A single wheel for a weight in kg from 20 to 255; the wheel position is weight - 20. The band
 * takes a weight below 20 for an unset one, and a weight goes to the band and the server in one
 * unsigned byte.
 */
public class WheelWeightPicker {
	private int min_num = 20, max_num = 255;
	private WheelView wv_weight;

	public WheelWeightPicker(WheelView weight) {
		super();
		this.wv_weight = weight;
	}

	/**
	 * weight_str must parse as an integer, or parseInt throws; "60" selects position 40.
	 */
	public void initDateTimePicker(String weight_str) {
		int mweight = Integer.parseInt(weight_str);

		wv_weight.setAdapter(new NumericWheelAdapter(min_num, max_num));
		wv_weight.setCyclic(true);
		wv_weight.setCurrentItem(mweight - min_num);
		wv_weight.setColor(true);
		wv_weight.TEXT_SIZE = 30;
	}

	/**
	 * Turns the position back into a weight, so position 40 gives "60".
	 */
	public String getValueString() {
		return String.valueOf(wv_weight.getCurrentItem() + min_num);
	}
}
