/*
 * Holds the logged-in session's alarm list, user data, goal and notification settings in one
 * process-wide object reached through getInstance. Setters keep the given references as they are,
 * and clearWhileLogout drops all four at once.
 */
package com.huawei.aw600.db.info;

import java.util.List;

public class AW600Info {

	private static AW600Info instance;

	List<AlarmInfo> mAlarmInfos;
	private UseInfoData mUserInfoData;
	private SetGoalInfo mGoalInfoData;
	private SettingNoteInfo mSettingNoteInfoData;

	private AW600Info() {

	}

	/**
	 * Synchronized so that two threads calling this at first use cannot each create an instance.
	 */
	public synchronized static AW600Info getInstance() {
		if (instance == null) {
			instance = new AW600Info();
		}
		return instance;
	}

	public void clearWhileLogout() {
		mUserInfoData = null;
		mGoalInfoData = null;
		mSettingNoteInfoData = null;
		mAlarmInfos = null;
	}

	/**
	 * A null list and an empty list are both stored as null, so after such a call getAlarms gives
	 * null rather than an empty list and callers must check for null.
	 */
	public void setAlarmListInfos(List<AlarmInfo> moreAlarms) {
		if (moreAlarms != null && moreAlarms.size() > 0) {
			mAlarmInfos = moreAlarms;
		} else {
			mAlarmInfos = null;
		}
	}

	public List<AlarmInfo> getAlarms() {
		return mAlarmInfos;
	}

	/**
	 * Like the goal and setting setters below, a null argument is ignored instead of clearing the
	 * field, so only clearWhileLogout resets it.
	 */
	public void setUserInfoData(UseInfoData userData) {
		if (userData != null) {
			mUserInfoData = userData;
		}
	}

	public UseInfoData getUserInfoData() {
		return mUserInfoData;
	}

	public void setGoalInfoData(SetGoalInfo goalInfoData) {
		if (goalInfoData != null) {
			mGoalInfoData = goalInfoData;
		}
	}

	public SetGoalInfo getGoalInfoData() {
		return mGoalInfoData;
	}

	public void setSetingInfoData(SettingNoteInfo settingNoteInfo) {
		if (settingNoteInfo != null) {
			mSettingNoteInfoData = settingNoteInfo;
		}
	}

	public SettingNoteInfo getSettingNoteInfo() {
		return mSettingNoteInfoData;
	}

}
