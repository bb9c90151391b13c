/*
 * Stores one sleep sample as a sleepType code and a sleepValue. Its time comes from BaseInfo,
 * which also decides equality.
 */
package com.huawei.aw600.db.info;

public class SleepInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	public SleepInfo() {
		super();

	}

	/**
	 * Both fields are 0 on a new object, and toString prints them with the inherited time.
	 */
	private int sleepType = 0;
	private int sleepValue;

	/**
	 * @return the sleepValue
	 */
	public int getSleepValue() {
		return sleepValue;
	}

	/**
	 * @param sleepValue
	 *            the sleepValue to set
	 */
	public void setSleepValue(int sleepValue) {
		this.sleepValue = sleepValue;
	}

	public int getSleepType() {
		return sleepType;
	}

	public void setSleepType(int sleepType) {
		this.sleepType = sleepType;
	}

	@Override
	public String toString() {
		return "SleepInfo [sleepType=" + sleepType + ", sleepValue="
				+ sleepValue + "] time = " + getTime();
	}

}
