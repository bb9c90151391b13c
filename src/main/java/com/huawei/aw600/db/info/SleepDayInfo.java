package com.huawei.aw600.db.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SleepDayInfo extends BaseInfo implements Parcelable {

	private static final long serialVersionUID = 1L;
	/*
	 * 浅睡时间
	 */
	private int lightDuration;

	/*
	 * 深睡时间
	 */
	private int deepDuration;

	/*
	 * 清醒时间
	 */
	private int awakeDuration;

	/**
	 * awakeTime and isUpdate are not written to the parcel, so a parceled copy has both at 0.
	 */
	private int awakeTime;
	/*
	 * 起床时间
	 */
	private int getUpTime;

	/*
	 * 入睡时间
	 */
	private int fallAsleepTime;

	private int daySleeps;

	private int isUpdate;

	/**
	 * Starts empty rather than null. setListInfos stores whatever list it is given, null included.
	 * getListInfos returns this same list, so changes made through it reach this object.
	 */
	private List<SleepInfo> listInfos = new ArrayList<SleepInfo>();

	/**
	 * @return the awakeTime
	 */
	public int getAwakeTime() {
		return awakeTime;
	}

	/**
	 * @param awakeTime
	 *            the awakeTime to set
	 */
	public void setAwakeTime(int awakeTime) {
		this.awakeTime = awakeTime;
	}

	/**
	 * @return the isUpdate
	 */
	public int getIsUpdate() {
		return isUpdate;
	}

	/**
	 * @param isUpdate
	 *            the isUpdate to set
	 */
	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * @return the daySleeps
	 */
	public int getDaySleeps() {
		return daySleeps;
	}

	/**
	 * @param daySleeps
	 *            the daySleeps to set
	 */
	public void setDaySleeps(int daySleeps) {
		this.daySleeps = daySleeps;
	}

	/**
	 * 
	 * @return the List<SleepInfo>
	 */
	public List<SleepInfo> getListInfos() {
		return listInfos;
	}

	/**
	 * 
	 * @param listInfos
	 *            the List<SleepInfo> listInfos to set
	 */
	public void setListInfos(List<SleepInfo> listInfos) {
		this.listInfos = listInfos;
	}

	/**
	 * @return the lightDuration
	 */
	public int getLightDuration() {
		return lightDuration;
	}

	/**
	 * @param lightDuration
	 *            the lightDuration to set
	 */
	public void setLightDuration(int lightDuration) {
		this.lightDuration = lightDuration;
	}

	/**
	 * @return the deepDuration
	 */
	public int getDeepDuration() {
		return deepDuration;
	}

	/**
	 * @param deepDuration
	 *            the deepDuration to set
	 */
	public void setDeepDuration(int deepDuration) {
		this.deepDuration = deepDuration;
	}

	/**
	 * @return the awakeDuration
	 */
	public int getAwakeDuration() {
		return awakeDuration;
	}

	/**
	 * @param awakeDuration
	 *            the awakeDuration to set
	 */
	public void setAwakeDuration(int awakeDuration) {
		this.awakeDuration = awakeDuration;
	}

	/**
	 * @return the getUpTime
	 */
	public int getGetUpTime() {
		return getUpTime;
	}

	/**
	 * @param getUpTime
	 *            the getUpTime to set
	 */
	public void setGetUpTime(int getUpTime) {
		this.getUpTime = getUpTime;
	}

	/**
	 * @return the fallAsleepTime
	 */
	public int getFallAsleepTime() {
		return fallAsleepTime;
	}

	/**
	 * @param fallAsleepTime
	 *            the fallAsleepTime to set
	 */
	public void setFallAsleepTime(int fallAsleepTime) {
		this.fallAsleepTime = fallAsleepTime;
	}

	@Override
	public String toString() {
		// The full sleep list is printed, followed by the inherited base fields.
		return "SleepDayInfo [lightDuration=" + lightDuration
				+ ", deepDuration=" + deepDuration + ", awakeDuration="
				+ awakeDuration + ", getUpTime=" + getUpTime
				+ ", fallAsleepTime=" + fallAsleepTime + ", daySleeps="
				+ daySleeps + ", listInfos=" + listInfos
				+ "]\n 睡眠日统计：" + getString();
	}

	/**
	 * Reads the six ints and then the list, in the same order writeToParcel writes them. The
	 * inherited MAC, time and upload flag are not carried, so the copy keeps the BaseInfo
	 * defaults.
	 */
	public static Parcelable.Creator<SleepDayInfo> CREATOR = new Creator<SleepDayInfo>() {

		@Override
		public SleepDayInfo[] newArray(int size) {
			return new SleepDayInfo[size];
		}

		@Override
		public SleepDayInfo createFromParcel(Parcel source) {
			SleepDayInfo sleepDayInfo = new SleepDayInfo();
			sleepDayInfo.lightDuration = source.readInt();
			sleepDayInfo.deepDuration = source.readInt();
			sleepDayInfo.awakeDuration = source.readInt();
			sleepDayInfo.getUpTime = source.readInt();
			sleepDayInfo.fallAsleepTime = source.readInt();
			sleepDayInfo.daySleeps = source.readInt();
			sleepDayInfo.listInfos = source.readArrayList(List.class
					.getClassLoader());
			return sleepDayInfo;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeList writes each SleepInfo as a Serializable value, because SleepInfo is Serializable
	 * through BaseInfo and is not Parcelable.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(lightDuration);
		dest.writeInt(deepDuration);
		dest.writeInt(awakeDuration);
		dest.writeInt(getUpTime);
		dest.writeInt(fallAsleepTime);
		dest.writeInt(daySleeps);
		dest.writeList(listInfos);
	}
}
