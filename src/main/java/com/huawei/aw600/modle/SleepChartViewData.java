/*
 * Describes one sleep segment as a start time, an end time and an int type code. Every field can
 * be set through the constructor or changed later through setters.
 */
package com.huawei.aw600.modle;

public class SleepChartViewData {
	
	/**
	 * Type codes for a segment; the constructor and setType store whatever int they are given
	 * without checking it against these three values.
	 */
	public static final int S_SLEEP_DEEP = 1;

	public static final int S_SLEEP_SHALLOW = 2;
	
	public static final int S_SLEEP_AWAKE = 3;
	
	private int starttime;
	
	private int endTime;
	
	private int type;

	public SleepChartViewData() {
		super();
	}

	
	
	public SleepChartViewData(int starttime, int endTime, int type) {
		super();
		this.starttime = starttime;
		this.endTime = endTime;
		this.type = type;
	}



	/**
	 * The start-time accessors are named startTime while the field is starttime; both names refer
	 * to the same stored value.
	 */
	public int getStartTime() {
		return starttime;
	}

	public void setStartTime(int startTime) {
		this.starttime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}



	@Override
	public String toString() {
		return "SleepChartViewData [starttime=" + starttime + ", endTime=" + endTime + ", type=" + type
				+ "]";
	}
	
	
	

}
