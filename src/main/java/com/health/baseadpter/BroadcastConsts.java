/*
 * Defines intent action strings that senders and receivers must match exactly. Most join a dotted
 * action name to ZENSATIX with no separator, so BROADCAST_FIND_PHONE becomes
 * "com.vb10.findPhonezensatix".
 */
package com.health.baseadpter;

public class BroadcastConsts {
	
	/**
	 * Appended to every suffixed action below, so changing it changes all of them at once, and
	 * receivers registered with the old strings stop matching.
	 */
	public static final String ZENSATIX = "zensatix";
	
	public static final String BROADCAST_FIND_PHONE = "com.vb10.findPhone" + ZENSATIX;
	public static final String BROADCAST_STOP_FIND_PHONE = "com.vb10.stopFindPhone" + ZENSATIX;
	
	/**
	 * The connection-state actions share the com.vb10.bluetooth.state prefix; the device power
	 * action sits outside that prefix but still takes the suffix.
	 */
	public static final String BROADCAST_LOST_BROAST = "com.vb10.bluetooth.state.lost" + ZENSATIX;
	public static final String BROADCAST_CONNECTING_BROAST = "com.vb10.bluetooth.state.connecting" + ZENSATIX;
	public static final String BROADCAST_DEVICE_POWER = "com.vb10.device_power" + ZENSATIX;
	public static final String BROADCAST_CONNECT_BUSY_BROAST = "com.vb10.bluetooth.state.connect_busy" + ZENSATIX;
	public static final String BROADCAST_BLUETOOTH_STATE_CONNECTED = "com.vb10.bluetooth.state.connected" + ZENSATIX;
	public static final String BROADCAST_BLUETOOTH_STATE_NONE = "com.vb10.bluetooth.state.none"+ZENSATIX;
	public static final String BROADCAST_TAKE_PICTURE_ACTION = "com.vb10.photo" + ZENSATIX;
	public static final String BROADCAST_SOS = "com.vb10.sos" + ZENSATIX;
	public static final String BROADCAST_PHONE_CALL_REJECT = "com.vb10.phone_call_reject" + ZENSATIX;
	public static final String BROADCAST_PHONE_CALL_MUTE = "com.vb10.phone_call_mute" + ZENSATIX;
	public static final String BROADCAST_WEATHER = "com.vb10.weather" + ZENSATIX;
	
	/**
	 * The music actions carry no ZENSATIX suffix. Use them exactly as written.
	 */
	public static final String BROADCAST_MUSIC_VOL_ADD = "com.vb10.music.vol_add";
	public static final String BROADCAST_MUSIC_VOL_DES = "com.vb10.music.vol_des";
	public static final String BROADCAST_MUSIC_PRE = "com.vb10.music_pre";
	public static final String BROADCAST_MUSIC_NEXT = "com.vb10.music_next";
	public static final String BROADCAST_MUSIC_PLAY_PAUSE = "com.vb10.music.play_pause";
	/**
	 * Like the music actions, these two carry no suffix, and they use a different prefix from the
	 * rest.
	 */
	public static final String ACTION_GET_BAND_VERSION = "com.huawei.aw600.getbandverison";
        public static final String ACTION_LEFT_FRAGMENT_UI_UPDATE = "com.huawei.aw600.leftfrg_ui_update";
}
