/*
 * Holds an int array of sleep times and an average that is set separately; the average is not
 * computed from the array here.
 */
package com.huawei.aw600.db.info;

import java.util.Arrays;

public class SleepMonthInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	private int sleepTime[];
	private int aveSleepTime;

	/**
	 * @return the aveSleepTime
	 */
	public int getAveSleepTime() {
		return aveSleepTime;
	}

	public int[] getSleepTime() {
		return sleepTime;
	}

	/**
	 * Keeps the caller's array itself, so later changes to it show up here. Arrays.toString in
	 * toString prints null while it is unset.
	 */
	public void setSleepTime(int[] time) {
		this.sleepTime = time;
	}

	/**
	 * @param aveSleepTime
	 *            the aveSleepTime to set
	 */
	public void setAveSleepTime(int aveSleepTime) {
		this.aveSleepTime = aveSleepTime;
	}

	@Override
	public String toString() {
		return "SleepMonthInfo [sleepTime=" + Arrays.toString(sleepTime) + ", aveSleepTime="
				+ aveSleepTime + ", Time = " + getTime() + "]";
	}

}
