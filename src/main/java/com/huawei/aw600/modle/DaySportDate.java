/*
 * Holds one day's total step count as a mutable pair of a day value and a step total, with getters
 * and setters for both fields.
 */
package com.huawei.aw600.modle;

public class DaySportDate {
	
	private int day;
	
	private int totalSteps;

	public DaySportDate(int day, int totalSteps) {
		super();
		this.day = day;
		this.totalSteps = totalSteps;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getTotalSteps() {
		return totalSteps;
	}

	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}

}
