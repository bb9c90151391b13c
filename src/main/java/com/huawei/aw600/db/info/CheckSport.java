/*
 * Pairs an int sport time with one of four sportType constants; type stays null until setType is
 * called.
 */
package com.huawei.aw600.db.info;

public class CheckSport {

	private int sportTime;

	private sportType type;

	public int getSportTime() {
		return sportTime;
	}

	public void setSportTime(int sportTime) {
		this.sportTime = sportTime;
	}

	public sportType getType() {
		return type;
	}

	public void setType(sportType type) {
		this.type = type;
	}

	public static enum sportType {

		STEP, RUN, BIKE, UNKNOWM;
	}
}
