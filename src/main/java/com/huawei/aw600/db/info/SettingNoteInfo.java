package com.huawei.aw600.db.info;

/**
 * 
 * Description: 短信 来电设置显示
 * 
 */
public class SettingNoteInfo extends BaseInfo {

	/**
	 * 来电开始提醒时间
	 */
	private int telStartTime;

	/**
	 * 来电提醒结束时间
	 */
	private int telEndTime;
	/**
	 * 短信提醒开始时间
	 */
	private int noteStartTime;

	/**
	 * 短信提醒结束时间
	 */
	private int noteEndTime;

	/**
	 * 来电提醒开关,true为开，false为关
	 */
	private boolean telSwitchType = false;

	/**
	 * 短信提醒开关,true为开，false为关
	 */
	private boolean noteSwitchType = false;

	/**
	 * @return the telStartTime
	 */
	public int getTelStartTime() {
		return telStartTime;
	}

	/**
	 * @param telStartTime
	 *            the telStartTime to set
	 */
	public void setTelStartTime(int telStartTime) {
		// No check ties a start time to its end time; every setter here stores any int as given.
		this.telStartTime = telStartTime;
	}

	/**
	 * @return the telEndTime
	 */
	public int getTelEndTime() {
		return telEndTime;
	}

	/**
	 * @param telEndTime
	 *            the telEndTime to set
	 */
	public void setTelEndTime(int telEndTime) {
		this.telEndTime = telEndTime;
	}

	/**
	 * @return the noteStartTime
	 */
	public int getNoteStartTime() {
		return noteStartTime;
	}

	/**
	 * @param noteStartTime
	 *            the noteStartTime to set
	 */
	public void setNoteStartTime(int noteStartTime) {
		this.noteStartTime = noteStartTime;
	}

	/**
	 * @return the noteEndTime
	 */
	public int getNoteEndTime() {
		return noteEndTime;
	}

	/**
	 * @param noteEndTime
	 *            the noteEndTime to set
	 */
	public void setNoteEndTime(int noteEndTime) {
		this.noteEndTime = noteEndTime;
	}

	/**
	 * @return the telSwitchType
	 */
	public boolean isTelSwitchType() {
		// Both reminders start switched off until their setters are called with true.
		return telSwitchType;
	}

	/**
	 * @param telSwitchType
	 *            the telSwitchType to set
	 */
	public void setTelSwitchType(boolean telSwitchType) {
		this.telSwitchType = telSwitchType;
	}

	/**
	 * @return the noteSwitchType
	 */
	public boolean isNoteSwitchType() {
		return noteSwitchType;
	}

	/**
	 * @param noteSwitchType
	 *            the noteSwitchType to set
	 */
	public void setNoteSwitchType(boolean noteSwitchType) {
		this.noteSwitchType = noteSwitchType;
	}

	@Override
	public String toString() {
		// The inherited MAC, time and upload flag are appended after the note fields.
		return "SettingNoteInfo [telStartTime=" + telStartTime
				+ ", telEndTime=" + telEndTime + ", noteStartTime="
				+ noteStartTime + ", noteEndTime=" + noteEndTime
				+ ", telSwitchType=" + telSwitchType + ", noteSwitchType="
				+ noteSwitchType + "]" + getString();
	}

}
