/*
 * Holds the data of one tracked stretch of movement (its track points, time span, distance,
 * energy, speed, address and duration) with a plain getter and setter for each value. Nothing is
 * computed or checked here, so callers keep the values consistent, for example endTime not before
 * startTime.
 */
package com.zensatix.map.modle;

import com.huawei.aw600.db.info.BaseInfo;
import com.huawei.aw600.db.info.PointInfo;

import java.util.ArrayList;

public class MapSegmentInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	// 运动轨迹
	private ArrayList<PointInfo> pointInfoList;
	// 开始时间：时间戳形式
	private long startTime;
	// 结束时间：时间戳形式
	private long endTime;
	// 里程
	private float mileage;
	// 卡路里
	private float calorie;
	// 当前速度
	private float speed;
	// 定位地址
	private String locAddr;
	// 运动耗时:秒
	private int castSeconds;

	public ArrayList<PointInfo> getPointInfoList() {
		return pointInfoList;
	}

	/**
	 * Stores the caller's list itself with no copy, so later changes to that list show up here and
	 * in getPointInfoList.
	 */
	public void setPointInfoList(ArrayList<PointInfo> pointInfoList) {
		this.pointInfoList = pointInfoList;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public float getMileage() {
		return mileage;
	}

	public void setMileage(float mileage) {
		this.mileage = mileage;
	}

	public float getCalorie() {
		return calorie;
	}

	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public String getLocAddr() {
		return locAddr;
	}

	public void setLocAddr(String locAddr) {
		this.locAddr = locAddr;
	}

	public int getCastSeconds() {
		return castSeconds;
	}

	public void setCastSeconds(int castSeconds) {
		this.castSeconds = castSeconds;
	}

	/**
	 * Labels the text "MapInfo" and includes only the scalar fields and address, leaving out
	 * pointInfoList and castSeconds.
	 */
	@Override
	public String toString() {
		return "MapInfo [ startTime=" + startTime + ", endTime=" + endTime
		+ ", mileage=" + mileage + ", calorie=" + calorie
		+ ", speed=" + speed + ", locAddr=" + locAddr + "]";
	}

}
