/*
 * Records one located point as a latitude, a longitude, a long location time and an address
 * string, on top of the BaseInfo fields.
 */
package com.huawei.aw600.db.info;

public class PointInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	private double Latitude;
	private double Longitude;
	/**
	 * Separate from the inherited int time. equals and hashCode come from BaseInfo and use only
	 * that inherited time, so two points with different coordinates or locTime but the same
	 * getTime() compare equal.
	 */
	private long locTime;
	private String locAddr;

	/**
	 * @param latitude
	 * @param longitude
	 * @param locTime
	 * @param locAddr
	 */
	public PointInfo(double latitude, double longitude, long locTime,
			String locAddr) {
		super();
		Latitude = latitude;
		Longitude = longitude;
		this.locTime = locTime;
		this.locAddr = locAddr;
	}

	public PointInfo() {
		super();
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public long getLocTime() {
		return locTime;
	}

	public void setLocTime(long locTime) {
		this.locTime = locTime;
	}

	public String getLocAddr() {
		return locAddr;
	}

	public void setLocAddr(String locAddr) {
		this.locAddr = locAddr;
	}

	@Override
	public String toString() {
		return "PointInfo [ Latitude=" + Latitude + ", Longitude=" + Longitude
				+ ", locTime=" + locTime + ", locAddr=" + locAddr + "]";
	}

}
