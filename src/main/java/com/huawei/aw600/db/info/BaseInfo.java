/*
 * Base for the info records, holding a Bluetooth MAC string, an int time and an upload flag.
 * Subclasses that do not override equals and hashCode compare and hash by time alone.
 */
package com.huawei.aw600.db.info;

import java.io.Serializable;

public class BaseInfo implements Serializable {

	/**
	 * 目前该类为唯一id序列码
	 */
	private static final long serialVersionUID = 1L;

	protected String BtMAC = "F0:13:C3:00:00:01";
	private int time = 0;
	private boolean isisUpload = false;// 是否需要上传

	public String getBtMAC() {
		// Concatenating with an empty string turns a null BtMAC into the text "null" instead of
		// returning null.
		return "" + BtMAC;
	}

	public void setBtMAC(String btMAC) {
		BtMAC = btMAC;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isIsisUpload() {
		return isisUpload;
	}

	public void setIsisUpload(boolean isisUpload) {
		this.isisUpload = isisUpload;
	}

	@Override
	public boolean equals(Object o) {
		BaseInfo t2 = (BaseInfo) o;
		// Only time is compared, and hashCode returns that same time, so the two stay consistent.
		return t2.getTime() == time;
	}

	@Override
	public int hashCode() {
		return time;
	}

	public String getString() {
		return "  BaseInfo [BtMAC=" + BtMAC + ", time=" + time
				+ ", isisUpload=" + isisUpload + "]";
	}

}
