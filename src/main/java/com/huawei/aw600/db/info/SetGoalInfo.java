/*
 * Holds a goal made of steps, distance, calories and total time, with a type flag (TYPE_STEP or
 * TYPE_EXERCISE) and a GoalStandard choice. A new object has type TYPE_EXERCISE and standard Time
 * until they are changed.
 */
package com.huawei.aw600.db.info;

/**
 * 
 * 类说明：目标对话
 * 
 */
public class SetGoalInfo extends BaseInfo {

	public static final int TYPE_STEP = 0;
	public static final int TYPE_EXERCISE = 1;

	private static final long serialVersionUID = -7681397806410922401L;
	private int type = TYPE_EXERCISE;
	int mGoalSteps;
	int mGoalDistance;
	int mGoalCalorie;
	int mGoalTotalTime;
	/**
	 * A plain int, independent of the type flag and of the sportType enum in CheckSport.
	 */
	int sportType;
	private GoalStandard mGoalStandard = GoalStandard.Time;

	public SetGoalInfo() {
		super();
	}

	/**
	 * @param mGoalSteps
	 * @param mGoalCalorie
	 * @param mGoalDistance
	 */
	public SetGoalInfo(int mGoalSteps, int mGoalCalorie, int mGoalDistance) {
		super();
		this.mGoalSteps = mGoalSteps;
		this.mGoalCalorie = mGoalCalorie;
		this.mGoalDistance = mGoalDistance;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 步数目标 */
	public void setGoalSteps(int goalSteps) {
		this.mGoalSteps = goalSteps;
	}

	public int getGoalSteps() {
		return this.mGoalSteps;
	}

	public void setGoalCalorie(int goalCalorie) {
		this.mGoalCalorie = goalCalorie;
	}

	public int getGoalCalorie() {
		return this.mGoalCalorie;
	}

	public void setGoalDistance(int goalDistance) {
		this.mGoalDistance = goalDistance;
	}

	public int getGoalDistance() {
		return this.mGoalDistance;
	}

	public int getGoalTotalTime() {
		return this.mGoalTotalTime;
	}

	public void setGoalTotalTime(int goalTotalTime) {
		this.mGoalTotalTime = goalTotalTime;
	}

	public int getSportType() {
		return sportType;
	}

	public void setSportType(int sportType) {
		this.sportType = sportType;
	}

	public GoalStandard getGoalStandard() {
		return mGoalStandard;
	}

	public void setGoalStandard(GoalStandard goalStandard) {
		this.mGoalStandard = goalStandard;
	}

	@Override
	public String toString() {
		// Prints only the four goal numbers, leaving out type, sportType and the goal standard.
		StringBuilder sb = new StringBuilder();
		sb.append("GoalSport--mGoalSteps:").append(mGoalSteps)
				.append(", mGoalDistance:").append(mGoalDistance)
				.append(", mGoalTotalTime:").append(mGoalTotalTime)
				.append(", mGoalCalorie:").append(mGoalCalorie);
		return sb.toString();
	}

	public enum GoalStandard {
		Time, Distance, Other;
	}

	public byte[] getBytes() {
		return null;
	}
}
