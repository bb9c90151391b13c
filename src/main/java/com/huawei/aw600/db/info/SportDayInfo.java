/*
 * Holds one day of activity figures: walking, running and cycling calories, distance and duration,
 * walk and run step counts, whole-day step, distance and calorie totals, and two int arrays of
 * step and calorie values. It also implements Parcelable. writeToParcel writes the fourteen int
 * fields in a fixed order, then stepList and kCalList, and CREATOR.createFromParcel reads them
 * back in exactly that order, so the two methods must always change together. Only the fields
 * declared here go into the parcel; no inherited BaseInfo state is written.
 */
package com.huawei.aw600.db.info;

import android.os.Parcel;
import android.os.Parcelable;

public class SportDayInfo extends BaseInfo implements Parcelable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds whatever array the setter or the parcel supplied, with no fixed length; writeToParcel
	 * turns null into an empty array.
	 */
	private int[] stepList;
	private int step_kCal;
	private int daySteps_Step;

	private int step_distance;

	private int step_duration; // 走步用时（s）

	private int[] kCalList;
	private int daySteps_run;
	private int run_kCal;
	private int run_distance;
	private int run_duration;
	private int bike_kCal;// 骑行消耗的热量
	private int bike_distance; // 骑行距离
	private int bike_duration; // 骑行用时（s）

	/**
	 * The whole-day totals are stored as they are set; nothing in this class adds up the walk, run
	 * and bike fields to produce them.
	 */
	private int day_steps;// 一天全部的步数
	private int day_meters; // 当天全部的距离
	private int day_kCalories;// 当天消耗的热量

	/**
	 * Parcelable needs this public static field named CREATOR; the framework calls
	 * createFromParcel to rebuild an object and newArray to create typed arrays.
	 */
	public static final Creator<SportDayInfo> CREATOR = new Creator<SportDayInfo>() {
		@Override
		public SportDayInfo[] newArray(int size) {
			return new SportDayInfo[size];
		}

		@Override
		public SportDayInfo createFromParcel(Parcel source) {
			// Built with the no-argument constructor, so inherited state keeps whatever that
			// constructor gives it rather than any sender's values.
			SportDayInfo sportDayInfo = new SportDayInfo();

			// same order as writeToParcel: the int fields first, then both arrays
			sportDayInfo.daySteps_Step = source.readInt();
			sportDayInfo.step_kCal = source.readInt();
			sportDayInfo.step_distance = source.readInt();
			sportDayInfo.step_duration = source.readInt();
			sportDayInfo.daySteps_run = source.readInt();
			sportDayInfo.run_kCal = source.readInt();
			sportDayInfo.run_distance = source.readInt();
			sportDayInfo.run_duration = source.readInt();
			sportDayInfo.bike_kCal = source.readInt();
			sportDayInfo.bike_distance = source.readInt();
			sportDayInfo.bike_duration = source.readInt();
			sportDayInfo.day_steps = source.readInt();
			sportDayInfo.day_meters = source.readInt();
			sportDayInfo.day_kCalories = source.readInt();

			// createIntArray reads the length-prefixed arrays that writeIntArray stored. The
			// writer never passes null, so these come back as arrays, possibly empty, not null.
			sportDayInfo.stepList = source.createIntArray();
			sportDayInfo.kCalList = source.createIntArray();
			return sportDayInfo;
		}
	};

	/**
	 * Returns the stored array itself, so writes made through it change this object.
	 */
	public int[] getkCalList() {
		return kCalList;
	}

	public void setkCalList(int[] kCalList) {
		this.kCalList = kCalList;
	}

	public int[] getStepList() {
		return stepList;
	}

	public void setStepList(int[] stepList) {
		this.stepList = stepList;
	}

	public int getDaySteps_Step() {
		return daySteps_Step;
	}

	public void setDaySteps_Step(int daySteps_Step) {
		this.daySteps_Step = daySteps_Step;
	}

	public int getDaySteps_run() {
		return daySteps_run;
	}

	public void setDaySteps_run(int daySteps_run) {
		this.daySteps_run = daySteps_run;
	}

	public int getStep_kCal() {
		return step_kCal;
	}

	public void setStep_kCal(int step_kCal) {
		this.step_kCal = step_kCal;
	}

	public int getStep_distance() {
		return step_distance;
	}

	public void setStep_distance(int step_distance) {
		this.step_distance = step_distance;
	}

	public int getStep_duration() {
		return step_duration;
	}

	public void setStep_duration(int step_duration) {
		this.step_duration = step_duration;
	}

	public int getRun_kCal() {
		return run_kCal;
	}

	public void setRun_kCal(int run_kCal) {
		this.run_kCal = run_kCal;
	}

	public int getRun_distance() {
		return run_distance;
	}

	public void setRun_distance(int run_distance) {
		this.run_distance = run_distance;
	}

	public int getRun_duration() {
		return run_duration;
	}

	public void setRun_duration(int run_duration) {
		this.run_duration = run_duration;
	}

	public int getBike_kCal() {
		return bike_kCal;
	}

	public void setBike_kCal(int bike_kCal) {
		this.bike_kCal = bike_kCal;
	}

	public int getBike_distance() {
		return bike_distance;
	}

	public void setBike_distance(int bike_distance) {
		this.bike_distance = bike_distance;
	}

	public int getBike_duration() {
		return bike_duration;
	}

	public void setBike_duration(int bike_duration) {
		this.bike_duration = bike_duration;
	}

	public int getDay_steps() {
		return day_steps;
	}

	public void setDay_steps(int day_steps) {
		this.day_steps = day_steps;
	}

	public int getDay_meters() {
		return day_meters;
	}

	public void setDay_meters(int day_meters) {
		this.day_meters = day_meters;
	}

	public int getDay_kCalories() {
		return day_kCalories;
	}

	public void setDay_kCalories(int day_kCalories) {
		this.day_kCalories = day_kCalories;
	}

	/**
	 * The arrays are concatenated directly, so they print as Java's default array text rather than
	 * their elements; the base class's summary follows on a new line.
	 */
	@Override
	public String toString() {
		return "SportDayInfo [stepList=" + stepList + ", kCalList="+ kCalList + ", daySteps_Step=" + daySteps_Step
				 + ", step_kCal="+ step_kCal + ", step_distance=" + step_distance+ ", step_duration=" + step_duration + ", daySteps_run=" + daySteps_run
				 + ", run_kCal=" +run_kCal + ", run_distance="+ run_distance + ", run_duration=" + run_duration + ", bike_kCal=" + bike_kCal
				 + ", bike_distance="+bike_distance + ", bike_duration=" + bike_duration + ", day_steps="+ day_steps + 
				", day_meters=" +day_meters + ", day_kCalories=" + day_kCalories + "]\n 日统计："+super.getString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.daySteps_Step);
		dest.writeInt(this.step_kCal);
		dest.writeInt(this.step_distance);
		dest.writeInt(this.step_duration);
		dest.writeInt(this.daySteps_run);
		dest.writeInt(this.run_kCal);
		dest.writeInt(this.run_distance);
		dest.writeInt(this.run_duration);
		dest.writeInt(this.bike_kCal);
		dest.writeInt(this.bike_distance);
		dest.writeInt(this.bike_duration);
		dest.writeInt(this.day_steps);
		dest.writeInt(this.day_meters);
		dest.writeInt(this.day_kCalories);

		// Null arrays are replaced on this object itself, so after any write the getters return
		// empty arrays instead of null.
		if (kCalList == null) {
			kCalList = new int[0];
		}

		if (stepList == null) {
			stepList = new int[0];
		}

		// stepList goes first and kCalList second, matching createFromParcel; if only one side
		// swaps them, the two arrays trade places on arrival.
		dest.writeIntArray(stepList);
		dest.writeIntArray(kCalList);

	}

}
