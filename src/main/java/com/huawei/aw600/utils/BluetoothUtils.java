/*
 * Reports whether the phone's Bluetooth adapter exists and is turned on.
 */
package com.huawei.aw600.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * 蓝牙状态工具
 */
public class BluetoothUtils {

	/**
	 * 手机蓝牙是否已打开
	 */
	public static boolean isBluetoothEnable(Context context) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// The manager can be null when the service is missing, and the adapter can be null on
		// hardware without Bluetooth; either case yields false.
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		return adapter != null && adapter.isEnabled();
	}
}
