/*
 * Keeps process-wide connection status in static fields: an int state drawn from the STATE_
 * constants, a device reference and an auto-connect flag. Callers write the state through
 * setConnectionState and read it through the query methods. No value is checked on the way in, so
 * any int can be stored.
 */
package com.health.baseadpter;

import android.bluetooth.BluetoothDevice;

public class XwConnection {
	private static final boolean mDebug = true;
	private static final String TAG = "XwConnection";
	// Connection state
	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_DISCONNECTED = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_CONNECT_BUSY = 4;
	public static final int STATE_DISCOVERED = 5;
	public static final int STATE_CONNECT_NOTIFICATION_FAILED = 6;

	/**
	 * Starts as STATE_UNKNOWN, which isDisconnected treats as disconnected, the same as
	 * STATE_DISCONNECTED.
	 */
	private static int mState = STATE_UNKNOWN;
	private static BluetoothDevice mConnectedDevice = null;
	private static boolean mIsAutoConnect = false;

	public static void setConnectionState(int state) {
		mState = state;
	}

	public static BluetoothDevice getConnectedDevice() {
		return mConnectedDevice;
	}

	public static int getConnectionState() {
		return mState;
	}

	public static boolean isConnected() {
		return mState == STATE_CONNECTED;
	}

	/**
	 * Any other state, such as STATE_CONNECTING or STATE_CONNECT_BUSY, makes both isConnected and
	 * isDisconnected return false.
	 */
	public static boolean isDisconnected() {
		return mState == STATE_DISCONNECTED || mState == STATE_UNKNOWN;
	}
	
	/**
	 * @Title: isAutoConnect
	 * @Description: to judge if auto connection is on
	 */
	public static boolean isAutoConnect(){
		return mIsAutoConnect;
	}
	
	
	/**
	 * @Title: setAutoCounntFlag
	 * @Description: set the auto connect flag
	 */
	public static void setAutoCounntFlag(boolean autoConnectFlag){
		mIsAutoConnect = autoConnectFlag;
	}
	
	
}
