package com.huawei.aw600.modle;

/**
 * One bar of the day chart: the per-minute values of a period added up, with the period's start
 * and end in UTC seconds.
 */
public class SportPeriodData {

	private int startTime;

	private int endTime;

	private int totalSteps;

	public void addValue(int value) {
		totalSteps += value;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getTotalSteps() {
		return totalSteps;
	}

}
