/*
 * Holds one activity record: a sport type code plus its steps, meters and calories, with a
 * one-line text form that appends the base class's summary.
 */
package com.huawei.aw600.db.info;

public class SportInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	/**
	 * Codes for sportType; nothing here checks that a stored value is one of them.
	 */
	public static final int SPORT_TYPE_UNKNOWN = 0;
	public static final int SPORT_TYPE_STEP = 1;
	public static final int SPORT_TYPE_RUN = 2;
	public static final int SPORT_TYPE_BIKE = 3;

	private int sportType = SPORT_TYPE_UNKNOWN;
	private int steps;
	private int meters;
	private int kCalories;

	/**
	 * Leaves sportType at SPORT_TYPE_UNKNOWN and all counts at zero.
	 */
	public SportInfo() {
		super();
	}

	public SportInfo(int sportType, int steps, int meters, int kCalories) {
		super();
		this.sportType = sportType;
		this.steps = steps;
		this.meters = meters;
		this.kCalories = kCalories;
	}

	public int getSportType() {
		return sportType;
	}

	public void setSportType(int sportType) {
		this.sportType = sportType;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getMeters() {
		return meters;
	}

	public void setMeters(int meters) {
		this.meters = meters;
	}

	public int getkCalories() {
		return kCalories;
	}

	public void setkCalories(int kCalories) {
		this.kCalories = kCalories;
	}

	@Override
	public String toString() {
		return "SportInfo [sportType=" + sportType + ", steps=" + steps + ", meters=" + meters + ", kCalories=" + kCalories + "]" + super.getString();
	}

}
