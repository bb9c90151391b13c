/*
 * Maps each one-byte message code to a named type. getByte supplies the code for outgoing
 * messages, and parseByte turns a received byte back into a type.
 */
package com.aw600.bluetooth.message;

public enum AW600MessageType {
	ALERT_CALL_IDLE((byte) 0x01),
	ALERT_CALL_RINGING((byte) 0x02),
	ALERT_TEXT_MESSAGE((byte) 0x04),
	CAMERA_OPEN((byte) 0x05),
	CAMERA_CLOSE((byte) 0x06),
	CAMERA_SHUT((byte) 0x07),
	CAMERA_TAKE_PICTURE_OVER((byte) 0x08),
	FIND_PHONE((byte) 0x09),
	ALERT_MUTE((byte) 0x10),
	ALERT_REJECT((byte) 0x11),

	APP_INFORMATION_SET((byte) 0x31),
	KEY_APP((byte) 0x32),
	SYSTEM_RECOVER((byte) 0x34),
	SYSTEM_SET_DEFAULT((byte) 0x35),
	SYSTEM_TRUN_OFF((byte) 0x38),
	BAND_BATTERY_LEVEL((byte) 0x3B),//手环电池电量
	RESPONE_REALY_DATA((byte) 0x3C),//实时监控数值
	SEND_BAND_UTC_TIME((byte) 0x40),
	UPDATE_DATA_REQUEST((byte) 0xA1),
	UPDATA_UV_DATA((byte) 0xA2),
	RESPONE_UV_DATA((byte) 0xB4),
	RESPONE_GSERNSOR((byte) 0xBB),
	RESPONE_BAND_INFO((byte) 0x61),
	RESPONE_BAND_SETTING((byte) 0x62),
	UPDATE_DATA_WHEN_WRISTBAND_CONNECTED((byte) 0xB2),
	UPDATE_HISTORE_DATA((byte) 0xB1),
	UPDATE_NEW_HISTORE_DATA((byte) 0xB8),
	UPDATE_END((byte) 0xB3),
	/**
	 * Shares 0xB4 with RESPONE_UV_DATA. Since parseByte returns the first match in declaration
	 * order, 0xB4 always decodes as RESPONE_UV_DATA.
	 */
	CLEAR_HISTORE_DATA((byte) 0xB4),
	OTA_RESPONE((byte) 0xD6),
	RESPONE_LOG_DATAS((byte) 0xF0),
	RESPONE_LOG_END((byte) 0xF1),
	BAND_WARE_STATE((byte) 0xF5),
	GET_DISCONNECT_RESOURCE((byte) 0xF9),
	CLEAR_DISCONNECT_RESOURCE((byte) 0xFA),
	GET_DISCONNECT_RESOURCE_DONE((byte) 0xFB),
	UNKNOWN((byte) 0xFF);
	private byte value;

	AW600MessageType(byte value) {
		this.value = value;
	}

	public byte getByte() {
		return value;
	}

	/**
	 * Scans values() in declaration order and returns the first match. A byte no constant carries,
	 * such as 0x03, yields UNKNOWN, the same as 0xFF.
	 */
	public static AW600MessageType parseByte(byte data) {
		for (AW600MessageType arbMessageType : AW600MessageType.values()) {
			if (arbMessageType.value == data) {
				return arbMessageType;
			}
		}
		return UNKNOWN;
	}
}
