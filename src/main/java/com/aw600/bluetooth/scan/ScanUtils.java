/*
 * Waits for one expected device to appear in upgrade mode, then hands it to a single
 * OnReadyListener. waitForDFU and waitForOTA store the listener, a mode flag and the context in
 * static fields. Both then start a fresh BleDeviceScan with DFU_NAME. Each device found is checked
 * by compareDevice against the MAC saved in SharedPreferences. The first accepted device stops the
 * scan and goes to onReadyGo; otherwise onTimeOut is called. Because all state is static, a new
 * wait replaces the listener and scanner of the previous one.
 */
package com.aw600.bluetooth.scan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class ScanUtils {
	private static String TAG = "ScanUtils";

	private static String DFU_FLAG = "dfu_upgrate";
	private static String OTA_FLAG = "ota_upgrate";

	private static Context mContext;
	private static String upgateFlag = null;
	public interface OnReadyListener {
		void onReadyGo(BluetoothDevice device);
		void onTimeOut();
	}
	
	/**
	 * Set when a device is accepted, so that OnScanEnd does not also report a timeout.
	 */
	static boolean hasDevice = false;
	private static OnReadyListener mlistener = null;
	public static void waitForDFU(Context mContext, OnReadyListener listener) {
		if (listener != null) {
			mlistener = listener;
			upgateFlag = DFU_FLAG;
			ScanUtils.mContext = mContext;
			startCheckEnble(mContext, BleDeviceScan.DFU_NAME);
		}
	}

	public static void waitForOTA(Context mContext, OnReadyListener listener) {
		if (listener != null) {
			mlistener = listener;
			upgateFlag = OTA_FLAG;
			ScanUtils.mContext = mContext;
			startCheckEnble(mContext, BleDeviceScan.DFU_NAME);
		}
	}

	static BleDeviceScan bleDeviceScan;

	private static void startCheckEnble(final Context context,
			final String deviceName) {
		hasDevice = false;
		bleDeviceScan = new BleDeviceScan(context, deviceName);
		// If Bluetooth LE is unavailable, no scan starts and neither listener method is ever
		// called.
		if (bleDeviceScan.isBluetoothValid()) {
			bleDeviceScan.scanDevice(new DeviceScan.IScanListener() {
				@Override
				public void OnStopScanByHuman() {
				}

				@Override
				public void OnScanning() {
				}

				@Override
				public void OnScanNoDevice() {
					if (mlistener != null) {
						mlistener.onTimeOut();
					}
				}

				@Override
				public void OnScanNewDevice(BluetoothDevice device,
						String deviceName, int mRSSI) {
					if (mlistener != null) {
						// In DFU mode, compareDevice may itself stop the scan and call onTimeOut
						// when the device still shows its stored MAC.
						if (!compareDevice(device.getAddress(), deviceName))
							return;
						hasDevice = true;
						// Stopping first also removes the pending timer, so no later timeout
						// follows onReadyGo.
						bleDeviceScan.stopScanDevice();
						mlistener.onReadyGo(device);
					}
				}

				@Override
				public void OnScanEnd() {
					if (mlistener != null) {
						if (!hasDevice)
							mlistener.onTimeOut();
					}
				}
			});
		}
	}

	private static boolean compareDevice(String mac, String deviceName) {
		boolean isTrue = true;
		String oldMac = SharedPreferencesUtils.getSharedStringData(mContext,
				SharedPreferencesUtils.MAC);
		LogUtils.e(TAG, "old MAC = " + mac + " old mac = " + oldMac);
		// In DFU mode, an unchanged MAC is rejected and ends the wait. A MAC is accepted only if
		// it starts with FC and matches the stored MAC from the third character on, that is, the
		// stored MAC with its first two characters replaced by FC.
		if (upgateFlag.equals(DFU_FLAG)) {
			if (mac.equals(oldMac)) {
				bleDeviceScan.stopScanDevice();
				if (mlistener != null) {
					mlistener.onTimeOut();
				}
				isTrue = false;
			} else if (mac != null && mac.subSequence(0, 2).equals("FC")
					&& oldMac != null) {
				// DFU模式下设备mac前两位变为FC
				String advance = "FC" + oldMac.substring(2);
				if (advance.equals(mac)) {

				} else {
					LogUtils.e(TAG, "compareDevice ! oldMac.equals(mac)");
					isTrue = false;
				}
			} else {
				isTrue = false;
				LogUtils.e(TAG, "mac != null && mac.subSequence(0, 2).equals(F0) && oldMac != null");
			}
		} else {
			// In OTA mode, only an exact match with the stored MAC is accepted.
			if (!oldMac.equals(mac)) {
				isTrue = false;
			}
		}

		return isTrue;
	}
}
