/*
 * Describes one alarm by id, hour, minute, weekday mask, on/off switch, interval, notification
 * text and a time value. It turns that alarm into either the three bytes sent for it or a Parcel.
 * getCommandBytes chooses between the real hour and minute and an all-0xff pattern, using the
 * switch, the weekday mask and the current time. writeToParcel and CREATOR must keep the same
 * field order. Equality and hashing look only at the id.
 */
package com.huawei.aw600.db.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class AlarmInfo implements Parcelable {

	public static final Parcelable.Creator<AlarmInfo> CREATOR = new Parcelable.Creator<AlarmInfo>() {

		@Override
		public AlarmInfo createFromParcel(Parcel source) {
			// Fields are read in exactly the order writeToParcel writes them, so changing one side
			// alone shifts every later field. alarmName and the operate type are not
			// carried, so they arrive as null and Invalid.
			AlarmInfo alarmInfo = new AlarmInfo();
			alarmInfo.mId = source.readByte();
			alarmInfo.mHour = source.readByte();
			alarmInfo.mMinute = source.readByte();
			alarmInfo.mDaysOfWeek = source.readByte();
			alarmInfo.mAlarmSwitch = source.readByte();
			alarmInfo.mIntervalTime = source.readInt();
			alarmInfo.mNotification = source.readString();
			alarmInfo.mFromDevice = source.readByte();
			alarmInfo.mIntelligentRemindSwitch = source.readByte();
			alarmInfo.utcTime = source.readInt();
			return alarmInfo;
		}

		@Override
		public AlarmInfo[] newArray(int size) {
			return new AlarmInfo[size];
		}

	};
	public static final byte FROM_MOBILE = 0;
	public static final byte FROM_PC = 1;
	AlarmOperateType mAlarmOperateType = AlarmOperateType.Invalid;
	byte mId;
	String alarmName;
	byte mHour;
	byte mMinute;
	byte mDaysOfWeek;
	byte mAlarmSwitch;
	/**
	 * getCommandBytes compares mAlarmSwitch only with SWITCH_OFF, so any value other than 0 counts
	 * as on there.
	 */
	public static final int SWITCH_ON = 1;
	public static final int SWITCH_OFF = 0;
	int mIntervalTime;
	String mNotification;
	byte mFromDevice;
	/**
	 * getCommandBytes compares this with the current time in whole seconds since the epoch, so it
	 * must hold seconds, not milliseconds.
	 */
	int utcTime;

	public int getUtcTime() {
		return utcTime;
	}

	public void setUtcTime(int utcTime) {
		this.utcTime = utcTime;
	}

	public enum AlarmOperateType {
		GetAlarm, SendAlarm, DeleteAlarm, Invalid
	}

	public AlarmInfo() {

	}

	/**
	 * Leaves mNotification, mIntelligentRemindSwitch and utcTime at null, 0 and 0. With utcTime 0
	 * and a weekday mask of 0, getCommandBytes treats the alarm as already past.
	 */
	public AlarmInfo(byte id, String alarmName, byte hour, byte minute,
			byte daysOfWeek, byte alarmSwitch, int intervalTime,
			byte fromDevice) {
		super();
		this.mId = id;
		this.alarmName = alarmName;
		this.mHour = hour;
		this.mMinute = minute;
		this.mDaysOfWeek = daysOfWeek;
		this.mAlarmSwitch = alarmSwitch;
		this.mIntervalTime = intervalTime;
		this.mFromDevice = fromDevice;
	}

	public AlarmOperateType getAlarmOperateType() {
		return mAlarmOperateType;
	}

	public void setAlarmOperateType(AlarmOperateType alarmOperateType) {
		this.mAlarmOperateType = alarmOperateType;
	}

	public void setId(byte id) {
		this.mId = id;
	}

	public byte getId() {
		return mId;
	}

	public void setDaysOfWeek(byte daysOfWeek) {
		this.mDaysOfWeek = daysOfWeek;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public byte getDaysOfWeek() {
		return mDaysOfWeek;
	}

	public void setAlarmSwitch(byte alarmSwitch) {
		this.mAlarmSwitch = alarmSwitch;
	}

	public byte getAlarmSwitch() {
		return this.mAlarmSwitch;
	}

	public void setIntervalTime(int intervalTime) {
		this.mIntervalTime = intervalTime;
	}

	public int getIntervalTime() {
		return this.mIntervalTime;
	}

	public byte getHour() {
		return mHour;
	}

	public void setHour(byte mHour) {
		this.mHour = mHour;
	}

	public byte getMinute() {
		return mMinute;
	}

	public void setMinute(byte mMinute) {
		this.mMinute = mMinute;
	}

	public String getNotification() {
		return mNotification;
	}

	public void setNotification(String mNotification) {
		this.mNotification = mNotification;
	}

	public byte getFromDevice() {
		return mFromDevice;
	}

	public void setFromDevice(byte mFromDevice) {
		this.mFromDevice = mFromDevice;
	}

	public byte getIntelligentRemindSwitch() {
		return mIntelligentRemindSwitch;
	}

	public void setIntelligentRemindSwitch(byte mIntelligentRemindSwitch) {
		this.mIntelligentRemindSwitch = mIntelligentRemindSwitch;
	}

	/**
	 * Although it is declared here, it is parcelled between mFromDevice and utcTime.
	 */
	byte mIntelligentRemindSwitch;

	@Override
	public boolean equals(Object o) {
		// Matches on id alone, so two alarms with the same id but different times are equal, and
		// List.remove, contains or a HashSet treat them as one alarm. hashCode below follows the
		// same rule.
		AlarmInfo t2 = (AlarmInfo) o;
		return t2.getId() == mId;
	}

	@Override
	public int hashCode() {
		return Integer.valueOf(mId).hashCode();
	}

	@Override
	public String toString() {
		return "AlarmInfo [mId=" + mId + ", utcTime=" + utcTime + ", mHour="
				+ mHour + ", mMinute=" + mMinute + ", mDaysOfWeek="
				+ mDaysOfWeek + ", mAlarmSwitch=" + mAlarmSwitch
				+ ", mIntervalTime=" + mIntervalTime + ", mNotification="
				+ mNotification + ", alarmName=" + alarmName
				+ ", mFromDevice=" + mFromDevice
				+ ", mIntelligentRemindSwitch=" + mIntelligentRemindSwitch
				+ ", mAlarmOperateType=" + mAlarmOperateType + "]";
	}

	/**
	 * The buffer is exactly three bytes long. Example: with switch 1, mask 0 and utcTime an hour
	 * ago, currentTiime >= utcTime, so the result is ff ff ff. The same alarm with mask 0x05 skips
	 * that branch and sends hour, minute, 0x05.
	 */
	public byte[] getCommandBytes() {

		ByteBuffer byteBuffer = ByteBuffer.allocate(3);

		int currentTiime = (int) (System.currentTimeMillis() / 1000);

		// A switched-off alarm, or an expired one-time alarm, is sent as 0xff 0xff 0xff
		if (mAlarmSwitch == SWITCH_OFF) {
			byteBuffer.put(new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff });
		} else if (currentTiime >= utcTime && getDaysOfWeek() == 0) {
			byteBuffer.put(new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff });
		} else {
			byteBuffer.put(mHour);
			byteBuffer.put(mMinute);
			// Masking a byte with 0xff and casting it back leaves its bits unchanged, so this
			// writes mDaysOfWeek as it is.
			byteBuffer.put((byte) (mDaysOfWeek & 0xff));
		}
		return byteBuffer.array();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes five bytes, an int, a string, two bytes and a final int, in this order.
		dest.writeByte(mId);
		dest.writeByte(mHour);
		dest.writeByte(mMinute);
		dest.writeByte(mDaysOfWeek);
		dest.writeByte(mAlarmSwitch);
		dest.writeInt(mIntervalTime);

		dest.writeString(mNotification);
		dest.writeByte(mFromDevice);
		dest.writeByte(mIntelligentRemindSwitch);
		dest.writeInt(utcTime);
	}

}
