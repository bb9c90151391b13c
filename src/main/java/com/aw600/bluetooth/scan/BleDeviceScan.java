/*
 * Finds nearby BLE devices through the platform's LE scan callback and reports them to a
 * DeviceScan.IScanListener. A device is reported only if its advertised name contains the
 * configured name or a second fixed name. isBluetoothValid must run first, because it sets
 * mAdapter, which scanDevice and stopScanDevice both use. scanDevice starts the scan and posts a
 * 20-second timer on a Handler. Either that timer or stopScanDevice ends the scan. The two share
 * isScanning, mDeviceAddress and the listener to decide which end callback fires.
 */
package com.aw600.bluetooth.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.gallavik.basecomm.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 具体的BLE扫描实现
 * 
 */
public class BleDeviceScan extends DeviceScan {
	/**
	 * DEFAULT_NAME and DEVICE_NAME are static, so the constructor overwrites them for every
	 * instance, and the most recently constructed name is the one the scan callback matches.
	 */
	private static String DEFAULT_NAME = "AW600dfu";
	private static String DEVICE_NAME = "AW600dfu";
	private static String DEVICE_NAME_2 = "DfuTarg";
	private Context mcContext;
	public static final String DFU_NAME = "AW600dfu";
	public static final String OTA_NAME = "AW600dfu";
	private BluetoothAdapter mAdapter;// 蓝牙扫描对象
	/**
	 * Compared with a strict greater-than and reset to -200 on each scanDevice call, so in
	 * practice every reported signal strength passes.
	 */
	private int RSSI = -200;// 信号强度阈值，只回调强于此值的设备
	/**
	 * Only the immediately previous report is remembered. A sequence A, B, A therefore produces
	 * three callbacks, while A, A produces one.
	 */
	private String mac = "";// 上一次回调的设备mac
	private static final int SCAN_PERIOD = 20000; // 扫描时间单位：ms
	private DeviceScan.IScanListener scanListener;// 回调接口对象
	/**
	 * Addresses reported during the current scan; at timeout, an empty set means OnScanNoDevice
	 * and a non-empty set means OnScanEnd.
	 */
	private Set<String> mDeviceAddress = new HashSet<String>();
	private boolean isScanning = false;// false 设备未开始扫描，true设备正在扫描

	/**
	 * A no-argument Handler is bound to the Looper of the thread that builds this object, so the
	 * timeout runs on that thread.
	 */
	private Handler handler = new Handler();

	public BleDeviceScan(Context mcContext, String deviceName) {
		super(mcContext);
		this.mcContext = mcContext;
		this.DEFAULT_NAME = deviceName;
		this.DEVICE_NAME = deviceName;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isBluetoothValid() {
		boolean valide = false;
		// Requires API 18 or later, where BluetoothManager and LE scanning exist; on older systems
		// this returns false and mAdapter stays unset.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (this.mcContext.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				final BluetoothManager bManager = (BluetoothManager) this.mcContext
						.getSystemService(Context.BLUETOOTH_SERVICE);
				mAdapter = bManager.getAdapter();
				if (null != mAdapter) {
					valide = true;
				}
			}
		}
		return valide;
	}

	@SuppressLint("NewApi")
	@Override
	public void scanDevice(DeviceScan.IScanListener listener) {
		this.scanListener = listener;
		RSSI = -200;
		// The listener is replaced and the set cleared even when a scan is already running, so
		// that scan's timeout reports to the new listener.
		mDeviceAddress.clear();
		if (this.scanListener != null) {
			if (isScanning) {
				scanListener.OnScanning();
			} else {
				// 设定定时器，扫描时间到后自动停止扫描
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 仅在仍在扫描时处理，避免手动停止后重复处理
						if (isScanning) {
							mAdapter.stopLeScan(mLeScanCallback);
							isScanning = false;
							if (mDeviceAddress.size() == 0) {
								if (scanListener != null) {
									scanListener.OnScanNoDevice();
								}
							} else {
								if (scanListener != null) {
									scanListener.OnScanEnd();
								}
							}
							mDeviceAddress.clear();
						}
					}
				}, SCAN_PERIOD);
				// Clearing the last address lets a device found in an earlier scan be reported
				// again.
				mac = "";
				mAdapter.startLeScan(mLeScanCallback);
				isScanning = true;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void stopScanDevice() {
		// 如果listener不为空，则代表用户使用了scanDevice方法，如果用户没使用过scanDevice方法，理论上是不应该使用stopScanDevice的方法的
		if (this.scanListener != null) {
			// 如果蓝牙正在扫描，则停止扫描，否则不能停止扫描
			if (isScanning) {
				LogUtils.e("G",
						"----------------stopScanDevice() ----------------------");
				mAdapter.stopLeScan(mLeScanCallback);
			}
			mDeviceAddress.clear();
			// The pending 20 s timer is removed so that it cannot end a later scan.
			handler.removeCallbacksAndMessages(null);
			isScanning = false;
			// Fires whenever a listener has ever been set, even if no scan was running.
			this.scanListener.OnStopScanByHuman();
		}
	}

	@SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			LogUtils.d("BleDeviceScan1", "name: " + device.getName()
					+ ", mac: " + device.getAddress() + ", Rssi: " + rssi);
			LogUtils.i("LeScanCallback", "length: " + scanRecord.length);
			String name = device.getName();
			// When the system has no cached name, the name is parsed from the raw advertising
			// record instead.
			if (name == null) {
				name = ScannerServiceParser.decodeDeviceName(scanRecord);
			}
			// This is a substring match, so any name that contains either configured name passes.
			if (name != null && (name.contains(DEVICE_NAME) || (name.contains(DEVICE_NAME_2)))) {
				// 信号强度满足要求且与上一次回调的设备不同时，记录mac并回调
				if (rssi > RSSI && !mac.equals(device.getAddress())) {//与上次回调的mac不同，防止重复回调
					mac = device.getAddress();
					mDeviceAddress.add(mac);
					LogUtils.d("BleDeviceScan3", "name: " + name + ", mac: "
							+ device.getAddress() + ", rssi: " + rssi);
					if (name == null || name.equals("")) {
						name = DEFAULT_NAME;
					}
					// ------------回调-------------
					if (scanListener != null) {
						scanListener.OnScanNewDevice(device, name, rssi);
					}
				}
			}
		}
	};

}
