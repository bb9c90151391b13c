/*
 * Keeps one process-wide AW600 connection service that owns the BLE connection manager and
 * receives its state callbacks. Connection events update LockUtils flags and shared preferences,
 * send startup commands to the band, and are forwarded to the registered IOnDeviceStateListener as
 * numeric states. Once notifications are enabled, incoming characteristic values reach mHandler,
 * which passes those from the expected service and RX characteristic on to HandleMessage.
 * onDestroy drops the manager and the singleton, so the next getInstance call with a Context
 * builds a fresh one.
 */
package com.aw600.bluetooth.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.aw600.bluetooth.command.AW600Command;
import com.aw600.bluetooth.connection.BleconnectionManager;
import com.aw600.bluetooth.connection.ConnectionManager;
import com.aw600.bluetooth.gattattributes.GattCharacteristic;
import com.aw600.bluetooth.gattattributes.GattService;
import com.aw600.bluetooth.message.AW600MessageType;
import com.aw600.bluetooth.utils.CommUtil;
import com.aw600.bluetooth.utils.LockUtils;
import com.health.baseadpter.XwConnection;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.health.baseadpter.provider.IRSSICallBack;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class AW600Service implements ConnectionManager.ConnectionStateListener {

	private static final boolean mDebug = true;
	private static final String TAG = "VB10Service";
	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile AW600Service mInstance;
	public Context mContext;
	private BleconnectionManager mConnectionManager;
	private IOnDeviceStateListener mIOnDeviceStateListener;
	
	/**
	 * Registering itself as the listener ties each connection callback below to this instance;
	 * HandleMessage is created here so it exists before the first packet arrives.
	 */
	private AW600Service(Context context) {
		mContext = context;
		mConnectionManager = new BleconnectionManager(context);
		mConnectionManager.setConnectionStateListener(this);
		HandleMessage.getInstance(mContext);
	}

	/**
	 * Returns null when no instance exists and context is null; the context is used only on first
	 * creation, and later calls return the existing instance whatever Context they pass.
	 */
	public static AW600Service getInstance(Context context) {
		if (null == mInstance) {
			LogUtils.e(TAG, "null == mInstance");
			synchronized (AW600Service.class) {
				if (null == mInstance && null != context) {
					LogUtils.i(TAG, "null == mInstance && (context != null)");
					mInstance = new AW600Service(context);
				}
			}
		}
		return mInstance;
	}

	public static AW600Service getServiceReference() {
		return mInstance;
	}

	public void clearRequestQueue(){
		mConnectionManager.clearRequestQueue();
	};
	
	public BluetoothGatt getBluetoothGatt() {
		if (null != mConnectionManager) {
			return mConnectionManager.getBluetoothGatt();
		} else {
			return null;
		}
	}

	public boolean Connect(BluetoothDevice device) {
		if (null == mConnectionManager) {
			LogUtils.e(TAG, "null == mConnectionManager");
			return false;
		} else {
			return mConnectionManager.connect(device);
		}
	}

	public boolean Connect(String mac) {
		if (null == mConnectionManager) {
			LogUtils.e(TAG, "null == mConnectionManager");
			return false;
		} else {
			return mConnectionManager.connectWithMac(mac);
		}
	}

	/**
	 * The result reflects only the manager's disconnect call; the timestamped note is written
	 * whether or not a manager exists.
	 */
	public boolean disconnect() {
		LogUtils.i(TAG,"Ble disconnect");
		boolean isSuccess = false;
		if (null != mConnectionManager) {
			isSuccess = mConnectionManager.disconnect(false, this.getClass()
					+ " disconnect()");
		}
		String time = DateConvertUtils.convertUTCToUser(
				System.currentTimeMillis(), "yyyyMMdd HH:mm:ss");
		LogUtils.writeToSDForDisconnectNote(TAG,time+" disconnect() ");
		return isSuccess;
	}

	public void teardownConnection() {
		if (null != mConnectionManager) {
			mConnectionManager.disconnect(false, this.getClass()
					+ " teardownConnection()");
		}
	}

	public boolean sendMessage(byte[] message) {
		if (null == mConnectionManager) {
			LogUtils.e(TAG, "null == mConnectionManager");
			return false;
		}
		// Nothing is queued while XwConnection reports the link down, so a message sent before
		// connecting is dropped with false.
		if (!XwConnection.isConnected()) {
			LogUtils.e(TAG, "Ble connection is lost!");
			return false;
		} else if (null == message) {
			LogUtils.e(TAG, "null == message");
			return false;
		} else {
			if (!mConnectionManager.sendMessage(message)) {
				LogUtils.e(TAG, "Send message failed");
				return false;
			}
		}
		return true;
	}

	public void setIHealthDeviceCallback(IOnDeviceStateListener callback) {
		mIOnDeviceStateListener = callback;
	}

	public void getIRssiFromDevice(IRSSICallBack iRSSICallBack) {
		if (null != mConnectionManager) {
			mConnectionManager.readRssiValue(iRSSICallBack);
		}
	}

	@Override
	public void onConnectionEstablished(BluetoothDevice device) {
		LogUtils.e(TAG, "AW600Service connection established");
		// A new connection resets the sync state: sync is allowed again, history is marked not yet
		// saved, and the flag set below makes the next startSyncData a first sync.
		LockUtils.setSynEnable(true);
		LockUtils.setIsSaveHistoryDone(false);
		CommUtil.setSynTime(System.currentTimeMillis());
		
		SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.LANGUAGE, "");
										
		// The MAC is stored before the listener is told, so the stored MAC is current when state 3
		// is reported. NAME is the user's name, not the band's.
		SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.MAC, device.getAddress());
		LockUtils.setFirstTimeSyn(true);
		// Startup commands go out in this order before the listener hears state 3: the band info
		// request, the band-setting byte, then 0x42 0x01.
		AW600Command.sendGetBandInfoMessage();
		AW600Command.sendCommand(new byte[]{AW600MessageType.RESPONE_BAND_SETTING.getByte()});
		AW600Command.sendCommand(new byte[]{0x42,0x01});
		// A stored alarm command is replayed from a hex string whose colons are stripped first, so
		// "1A:2B" becomes "1A2B" before ConvertUtils.hexStringToByteArray converts it. A malformed
		// string only prints a stack trace and does not stop connection setup.
		String alarmComand = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.ALARM);
		if (alarmComand != null && !"".equals(alarmComand.trim())) {
			try {
				if (alarmComand.contains(":"))
					alarmComand = alarmComand.replace(":", "");

				AW600Command.sendCommand(ConvertUtils.hexStringToByteArray(alarmComand));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (null != mIOnDeviceStateListener) {
			LogUtils.e(TAG,"onConnectionEstablished  mIOnDeviceStateListener != null");
			mIOnDeviceStateListener.onDeviceConnectionStateChanged(3);
		}else{
			LogUtils.e(TAG,"mIHealthDeviceCallback == null");
		}
		LogUtils.writeToSD(TAG,"0","null","save MAC = "+SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.MAC),1000);
		String time = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss");
		// isConnected records that a connection was logged, so onConnectionLost writes its
		// disconnect note once per established connection.
		isConnected = true;
		LogUtils.writeToSDForDisconnectNote(TAG,time+" Connected save MAC = "+SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.MAC));
	}

	boolean isConnected = false;
	@Override
	public void onNotifycationEnable() {
			LogUtils.e(TAG, "AW600Service connection onNotifycationEnable");
			// Enabling notifications also clears the OTA-mode flag and hands mHandler to the
			// manager for incoming TX notifications.
			LockUtils.setIsInOTAMode(false);
			mConnectionManager.enableNordicTxNotification(mHandler);
	}

	@Override
	public void onNotificationFailed() {
		if (null != mIOnDeviceStateListener) {
			mIOnDeviceStateListener
					.onDeviceConnectionStateChanged(6);
		}
		String time = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss");
		LogUtils.writeToSDForDisconnectNote(TAG,time+" onNotificationFailed ");
	}

	@Override
	public void onConnectionLost() {
		// Ble断连之后会调用这个函数
		if(isConnected)
		{
			isConnected = false;
			String time = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss");
			LogUtils.writeToSDForDisconnectNote(TAG,time+" AW600Service connection lost save MAC = "+SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.MAC));
		}
		if (null != mIOnDeviceStateListener) {
			LogUtils.e(TAG,"mIOnDeviceStateListener != null hashcode = "+mIOnDeviceStateListener.hashCode());
			mIOnDeviceStateListener
					.onDeviceConnectionStateChanged(XwConnection.getConnectionState());
		}else{
			LogUtils.e(TAG,"B10Service connection lost mIHealthDeviceCallback == null");
		}
	}

	public BluetoothDevice getBluetoothDivice() {
		if (null != mConnectionManager) {
			return mConnectionManager.getBluetoothDevice();
		}
		return null;
	}

	@Override
	public void onConnecting() {
		LogUtils.e(TAG, "AW600Service connection is connecting");
		if (null != mIOnDeviceStateListener) {
			mIOnDeviceStateListener
					.onDeviceConnectionStateChanged(1);
		}else{
			LogUtils.e(TAG, "VB10Service connection is connecting mIHealthDeviceCallback == null");
		}
	}

	public void preventReconnect() {
		if (null != mConnectionManager) {
			mConnectionManager.preventReconnect();
		}
	}

	public void onDestroy(String from) {
		LogUtils.e(TAG, "onDestroy from = " + from);
		if (null != mConnectionManager) {
			// After this, mConnectionManager is null, so the methods that check it return false or
			// null. Clearing mInstance lets getInstance build a new service.
			mConnectionManager.onDestroy(from);
			mConnectionManager = null;
		}
		mInstance = null;
	}
	
	/**
	 * Created by the no-argument constructor in a field initializer, so it runs on the Looper of
	 * the thread that first builds the service.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			// Message 3 carries a received characteristic value plus its service and
			// characteristic UUIDs in the Bundle; only values from BLUETOOTH_SERVICE and
			// BLUETOOTH_RX are parsed, with the current listener passed along.
			case 3:
				Bundle bundle = msg.getData();
				byte[] cvalue = bundle.getByteArray("CVALUE");
				ParcelUuid ServUUID = bundle.getParcelable("SERVUUID");
				ParcelUuid CharUUID = bundle.getParcelable("CHARUUID");

				if (ServUUID.getUuid().equals(GattService.BLUETOOTH_SERVICE) && CharUUID.getUuid().equals(GattCharacteristic.BLUETOOTH_RX)) {
					if (null!=cvalue) {
						HandleMessage.getInstance(mContext).handleBleMessage(mIOnDeviceStateListener, cvalue);
					}
				}else {
					LogUtils.d(TAG, "serviceUuid.getUuid() == null");
				}
				break;
				default:break;
			}
		}
	};

	
	
}
