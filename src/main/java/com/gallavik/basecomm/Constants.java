/*
 * Defines string keys, broadcast action names and small integer codes that other code shares by
 * reference instead of repeating literals. Most fields are plain constants. The action names are
 * built by appending a suffix to APPLICATION_PACKAGE_NAME when the class initializes.
 * APPLICATION_PACKAGE_NAME, USER_ID and LOGIN_STATUS are left non-final.
 */
package com.gallavik.basecomm;

public class Constants {



	public static final String USER_FACE_IMAGE_NAME = "head.png";
	/**
	 * Because this is not final, the concatenations below are not compile-time constants: they are
	 * evaluated once at class initialization, and assigning this field later leaves them
	 * unchanged. For example, PHONE_CALL_MUTE becomes com.example.bandapp.phone_call_mute.
	 */
	public static String APPLICATION_PACKAGE_NAME = "com.example.bandapp";

	public static final int WELCOM_LOGIN = 2;
	public static String USER_ID = "userid";
    public static String LOGIN_STATUS = "login_status";

	public static final String SHARE_IMAGE = "share_image";

	public final static String PHONE_CALL_MUTE = APPLICATION_PACKAGE_NAME
			+ ".phone_call_mute";
	public final static String PHONE_CALL_REJECT = APPLICATION_PACKAGE_NAME
			+ ".phone_call_reject";
	public final static String PHONE_CALL_ANSWER = APPLICATION_PACKAGE_NAME
			+ ".phone_call_answer";

	public final static String INTENT_CONNECTION_STATE = APPLICATION_PACKAGE_NAME
			+ ".connection_state";
	public final static String INTENT_BLE_CONNECT_FAILED = APPLICATION_PACKAGE_NAME
			+ ".ble_connect_failed";
	public final static String INTENT_BLE_CONNECT = APPLICATION_PACKAGE_NAME
			+ ".ble_connect";
	public final static String INTENT_BLE_DISCONNECT = APPLICATION_PACKAGE_NAME
			+ ".ble_disconnect";
	public static final String BROADCAST_WEATHER = APPLICATION_PACKAGE_NAME
			+ ".weather";
	public static final String BROADCAST_FIND_PHONE = APPLICATION_PACKAGE_NAME
			+ ".findPhone";
	public static final String BROADCAST_TAKE_PICTURE_ACTION = APPLICATION_PACKAGE_NAME
			+ ".photo";

	/**
	 * Ordinals follow declaration order, from ACC_SVC at 0 to TWITTER at 12, so inserting or
	 * reordering entries changes ordinal() and values() for any code that stores or indexes by
	 * them.
	 */
	public enum NotificationType {
		ACC_SVC, APP, CALENDAR, FACEBOOK, GENERIC, GMAIL, INTENT, MAIL, PHONE, PING, RING, SMS, TWITTER
	}
	public static final String XW_CONNECTION_STATE = "XW_CONNECTION_STATE";
	
	
	public static final String ALL_FLAG = "ALL_FLAG";
	
	public static final String SLIENT_FLAG = "SLIENT_FLAG";
	
	public static final String FIND_PHONE_FLAG = "FIND_PHONE_FLAG";
	
	/**
	 * The stored value is SMS_MESSAGE_FLAG, and PHONE_CALL_FLAG below holds PHONE_CALL_STATE, so
	 * matching must use these fields rather than their names.
	 */
	public static final String SMS_MESSAGES_FLAG = "SMS_MESSAGE_FLAG";
	
	public static final String PHONE_CALL_FLAG = "PHONE_CALL_STATE";
	
	public static final String WECAT_FLAG = "WECAT_FLAG";
	
	public static final String PHOTE_FLAG = "PHOTE_FLAG";
	public static final String WEATHER_FLAG = "WEATHER_FLAG";
	public static final String PHONE_CLOCK_FLAG = "PHONE_CLOCK_FLAG";
	public static final String POWER_FLAG = "POWER_FLAG";
	

	public static final String WEATHER_UPDATE_TIME = "weather_update_time";
	public static final String RESP_MUSIC_TITLE = "title";
	public static final String RESP_MUSIC_PLAYER = "player";
	public static final String RESP_MUSIC_ALBUM = "album";
	public static final String RESP_MUSIC_ARTIST = "artist";

	public static final String RESP_MUSIC_ALBUM_ART = "album-art";
	public static final String RESP_MUSIC_VERSION = "version";

	public static final String RESP_MUSIC_PLAYLIST = "playlist";

	public static final String RESP_MUSIC_VOLUME_LEVEL = "volume_level";

	public static final String RESP_MUSIC_CONTROLLER = "controller";
	public static final String RESP_MUSIC_STATE = "state";

	/**
	 * The IND_MUSIC_ keys hold the same strings as the matching RESP_MUSIC_ keys; for example,
	 * both title fields hold title. As map or bundle keys the two sets therefore address the same
	 * entries.
	 */
	public static final String IND_MUSIC_TITLE = "title";
	public static final String IND_MUSIC_ALBUM = "album";
	public static final String IND_MUSIC_ARTIST = "artist";

	public static final String IND_MUSIC_ALBUM_ART = "album-art";

	public static final String IND_MUSIC_STATE = "state";

	public static final String IND_MUSIC_SEEK = "seek";
	public static final String IND_MUSIC_CONTROL_FLAG = "control-flag";
	public static final String DEVICE_ID = "device_id";
	public static final String MAC_ADDRESS = "mac_address";
	public static final String POWER_LEVEL = "power_level";
	public static final String DEVICE_VERSION = "device_verison";

	public static final String LAT = "lat";

	public static final String LNG = "lng";

	/**
	 * The device codes are distinct values from 1 to 4, so zero matches none of them.
	 */
	public static final int DEVICE_VB10 = 1;
	public static final int DEVICE_MICROMAX = 2;
	public static final int DEVICE_PUZZLE = 3;
	public static final int DEVICE_NFC = 4;

	public static final String TOTAL_STEP = "total_step";

	public static final String ISLBS = "islbs";
	public static final String ISINCH = "inch";

	// 第一次登陆app是否显示新手向导
	public static final String ISHAVEGUIDE = "is_have_guide";
	public static final String AWAYS_SEND_NOTIFICATIONS_FLAG = "aways_send_notifications_flag";
	public static final String PHONE_SWITCH = "phone_switch";
	public static final String SMS_SWITCH = "sms_switch";
	public static final String EMAIL_SWITCH = "email_switch";

	public static final String PHONE_LOST = "phone_lost";

	public static final String MUSICPLAYER_NAME = "musicePlayerName";

	/** 是否来自登录页面 */
	public static final String IS_FROM_LOGIN_KEY = "isFromLogin";

	/** 纸牌信息推送配置文件的KEY */
	public static final String KEY_NOTIFICATIONS_DECK_OF_CARDS = "notification_deck_of_cards_key";

}
