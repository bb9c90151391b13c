/*
 * Holds one month's statistics: a month value, per-day int arrays for totals, walking, running and
 * cycling, and average step and calorie figures. It only stores and returns what callers set.
 * Nothing here fills the arrays, computes the averages from them, or checks that the arrays share
 * a length. toString prints array contents with Arrays.toString, so an unset array shows as null.
 * Unlike the day class, this class is not Parcelable, and its text adds none of the base class's
 * summary.
 */
package com.huawei.aw600.db.info;

import java.util.Arrays;

public class SportMonthInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * 月份 */
	private int monthTime;
	/**
	 * 该月 每天的步数 */
	private int [] totalStepList;
	/**
	 * 该月 每天的卡路里 */
	private int[] totalKcalList;
	
	/**
	 * 该月 每天的走步步数 */
	private int[] walkStepList;
	/**
	 * 该月 每天的走步卡路里 */
	private int[] walkKcalList;

	/**
	 * These three arrays have no documented layout here; like the others, each holds exactly the
	 * reference passed to its setter.
	 */
	private int[] runStepList;
	private int[] runKcalList;
	private int[] cylingTimeList;
	
	/**
	 * 平均步数 */
	private int aveTotalSteps;
	/**
	 * 平均卡路里 */
	private int aveTotalKCalory;


	/**
	 * 平均走步步数 */
	private int aveWalkSteps;
	
	/**
	 * 平均走步卡路里 */
	private int aveWalkKCalory;
	
	
	/**
	 * 平均跑步步数 */
	private int aveRunSteps;
	/**
	 * 平均跑步卡路里 */
	private int aveRunKCalory;

	/**
	 * monthTime is a plain int; this class does not define how it encodes a month.
	 */
	public int getMonthTime() {
		return monthTime;
	}

	public void setMonthTime(int monthTime) {
		this.monthTime = monthTime;
	}

	/**
	 * Getters return the stored array itself and setters keep the caller's array, so writing into
	 * either one changes this object.
	 */
	public int[] getTotalStepList() {
		return totalStepList;
	}

	public void setTotalStepList(int[] totalStepList) {
		this.totalStepList = totalStepList;
	}

	public int[] getTotalKcalList() {
		return totalKcalList;
	}

	public void setTotalKcalList(int[] totalKcalList) {
		this.totalKcalList = totalKcalList;
	}

	public int[] getWalkStepList() {
		return walkStepList;
	}

	public void setWalkStepList(int[] walkStepList) {
		this.walkStepList = walkStepList;
	}

	public int[] getWalkKcalList() {
		return walkKcalList;
	}

	public void setWalkKcalList(int[] walkKcalList) {
		this.walkKcalList = walkKcalList;
	}

	public int[] getRunStepList() {
		return runStepList;
	}

	public void setRunStepList(int[] runStepList) {
		this.runStepList = runStepList;
	}

	public int[] getRunKcalList() {
		return runKcalList;
	}

	public void setRunKcalList(int[] runKcalList) {
		this.runKcalList = runKcalList;
	}
	
	public int[] getCylingTimeList() {
		return cylingTimeList;
	}

	public void setCylingTimeList(int[] cylingTimeList) {
		this.cylingTimeList = cylingTimeList;
	}

	public int getAveTotalSteps() {
		return aveTotalSteps;
	}

	public void setAveTotalSteps(int aveTotalSteps) {
		this.aveTotalSteps = aveTotalSteps;
	}

	public int getAveTotalKCalory() {
		return aveTotalKCalory;
	}

	public void setAveTotalKCalory(int aveTotalKCalory) {
		this.aveTotalKCalory = aveTotalKCalory;
	}

	public int getAveWalkSteps() {
		return aveWalkSteps;
	}

	public void setAveWalkSteps(int aveWalkSteps) {
		this.aveWalkSteps = aveWalkSteps;
	}

	public int getAveWalkKCalory() {
		return aveWalkKCalory;
	}

	public void setAveWalkKCalory(int aveWalkKCalory) {
		this.aveWalkKCalory = aveWalkKCalory;
	}

	public int getAveRunSteps() {
		return aveRunSteps;
	}

	public void setAveRunSteps(int aveRunSteps) {
		this.aveRunSteps = aveRunSteps;
	}

	public int getAveRunKCalory() {
		return aveRunKCalory;
	}

	public void setAveRunKCalory(int aveRunKCalory) {
		this.aveRunKCalory = aveRunKCalory;
	}

	/**
	 * Static accessor for the serialization constant; it returns 1 and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "SportMonthInfo [monthTime=" + monthTime + ", totalStepList=" + Arrays.toString(totalStepList) + ", totalKcalList="
				+ Arrays.toString(totalKcalList) + ", walkStepList=" + Arrays.toString(walkStepList) + ", walkKcalList=" + Arrays.toString(walkKcalList)
				+ ", runStepList=" + Arrays.toString(runStepList) + ", runKcalList=" + Arrays.toString(runKcalList) + ", cylingTimeList=" + Arrays.toString(cylingTimeList) + 
				", aveTotalSteps=" + aveTotalSteps+ ", aveTotalKCalory=" + aveTotalKCalory + ", aveWalkSteps=" + aveWalkSteps+
				", aveWalkKCalory=" + aveWalkKCalory + ", aveRunSteps=" + aveRunSteps + ", aveRunKCalory=" + aveRunKCalory + "]";
	}
	
}
