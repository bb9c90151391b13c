/*
 * Holds a Bluetooth version string, a device version string and an int power value, plus a string
 * map shared by every instance.
 */
package com.huawei.aw600.db.info;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo extends BaseInfo {

	/**
	 * Static, so getMap on any instance returns the same map, and setMap replaces it for all of
	 * them. It starts with the single entry put in the static block below.
	 */
	private static Map<String, String> map = new HashMap<String, String>();
	static {
		map.put("key", "value");
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		DeviceInfo.map = map;
	}

	private String btVersion;
	private String AW600Version;
	private int power;

	public DeviceInfo() {
	}

	/**
	 * @param btVersion
	 * @param bandVersion
	 * @param power
	 */
	public DeviceInfo(String btVersion, String bandVersion, int power) {
		super();
		this.btVersion = btVersion;
		AW600Version = bandVersion;
		this.power = power;
	}

	public String getBtVersion() {
		return btVersion;
	}

	public void setBtVersion(String btVersion) {
		this.btVersion = btVersion;
	}

	public String getAW600Version() {
		return AW600Version;
	}

	public void setAW600Version(String bandVersion) {
		AW600Version = bandVersion;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	@Override
	public String toString() {
		return "DeviceInfo [btVersion=" + btVersion + ", AW600Version="
				+ AW600Version + ", power=" + power + "]";
	}

}
