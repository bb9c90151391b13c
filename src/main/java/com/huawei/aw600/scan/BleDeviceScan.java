/*
 * Runs a timed Bluetooth Low Energy scan and reports matching wristband devices to an
 * IScanListener. scanDevice clamps the duration, starts the adapter scan and schedules
 * scanRunnable to end it. mLeScanCallback filters each advertisement by device name and reports
 * each address once. Either the timer or stopScanDevice then stops the scan and tells the listener
 * how it ended. isScanning and mDeviceAddress are shared between these paths and are reset on
 * every start and stop.
 */
package com.huawei.aw600.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("deprecation")
public class BleDeviceScan extends DeviceScan {

    private static final String DEVICE_NAME = "AW600";
    public static final int SCAN_PERIOD_4Seconds = 4000;

    public static final int SCAN_PERIOD_2Seconds = 2000;

    public static final int SCAN_PERIOD_15Seconds = 15000;

    public static final int SCAN_PERIOD_8Seconds = 6000;

    private static final String DEFAULT_NAME = "AW600";
    private static final String DEFAULT_NAME_2 = "FD007";
     private static final String DEVICE_NAME_A1 = "honor band A1";

    /**
     * Signal strength a device must exceed to be reported; at -200 every non-positive reading
     * passes.
     */
    private int RSSI = -200;

    private IScanListener scanListener;

    @SuppressWarnings("unused")
    private String mac = "";

    private Context mcContext;

    private BluetoothAdapter mAdapter;

    /**
     * Addresses already reported in the current scan; when the timer fires, its size decides
     * between the no-device and end callbacks.
     */
    private Set<String> mDeviceAddress = new HashSet<String>();

    private boolean isScanning = false;

    /**
     * Created on the constructing thread, so the scan timeout runs on that thread's looper.
     */
    private Handler handler = new Handler();

    public BleDeviceScan(Context context, Handler handle) {
        super(context, handle);
        mcContext = context;
        BluetoothManager bManager = (BluetoothManager) mcContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = bManager.getAdapter();

    }

    @SuppressLint("NewApi")
    @Override
    public boolean isBluetoothValid() {
        boolean bleValid = false;
        // Requires API level 18 or later, the BLE system feature and an adapter; it also refreshes
        // mAdapter.
        if (Build.VERSION.SDK_INT > 17) {
            if (mcContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                BluetoothManager bManager = (BluetoothManager) mcContext.getSystemService(Context.BLUETOOTH_SERVICE);
                mAdapter = bManager.getAdapter();

                if (mAdapter != null) {
                    bleValid = true;
                }
            }
        }

        return bleValid;
    }

    @SuppressLint("NewApi")
    @Override
    public void scanDevice(IScanListener listener, int scanTime) {
        int mScanTime = scanTime;

        // The duration is kept between 2000 and 15000 ms: 1000 becomes 2000, 20000 becomes 15000,
        // and 4000 stays 4000.
        if (scanTime <= 2000) {
            mScanTime = 2000;
        }
        else if (scanTime >=15000) {
            mScanTime = 15000;
        }
        scanListener = listener;
        RSSI = -200;
        mDeviceAddress.clear();
        // Without a listener nothing is started, though the threshold and the reported addresses
        // are still reset.
        if (scanListener != null) {
            // An earlier scan and its pending timeout are stopped first, so a restart does not
            // leave the old timeout to end the new scan early.
            if (isScanning) {
                mAdapter.stopLeScan(mLeScanCallback);
            }
            if (handler != null) {
                handler.removeCallbacks(scanRunnable);
            }
            handler.postDelayed(scanRunnable, mScanTime);
            mac = "";

            // If the adapter refuses to start, stopScanDevice reports a stop and an end; the
            // timeout posted above later finds isScanning false and does nothing.
            boolean scanFlag = mAdapter.startLeScan(mLeScanCallback);
            LogUtils.e("BluetoothGatt", "bluetooth adapter the scanFlag = " + scanFlag);
            if (scanFlag) {
                isScanning = true;
               
                if (scanListener != null) {
                    scanListener.OnScanning();
                }
            }
            else {
                stopScanDevice();
            }
        }
    }

    public boolean isScan() {
        return isScanning;
    }

    /**
     * Runs when the scan period ends; if the scan was already stopped it has no effect.
     */
    Runnable scanRunnable = new Runnable() {
        public void run() {
            if (isScanning) {
                mAdapter.stopLeScan(mLeScanCallback);
                isScanning = false;
                if (mDeviceAddress.size() == 0) {
                    if (scanListener != null) {
                        scanListener.OnScanNoDevice();
                    }
                }
                else {
                    if (scanListener != null) {
                        scanListener.OnScanEnd();
                    }
                }
                mDeviceAddress.clear();
            }
        }
    };

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @SuppressLint("NewApi")
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Positive RSSI readings are logged and dropped.
            if (rssi > 0) {
                LogUtils.writeToSD("deviceName", "0", null, "rssi = " + rssi, 10000);
                return;
            }
            LogUtils.e("LeScanCallback", "length: " + scanRecord.length);
            String deviceName = device.getName();

            LogUtils.writeToSD("deviceName",
                    "0",
                    null,
                    "name: " + device.getName() + ", mac: " + device.getAddress() + ", Rssi: " + rssi + "deviceName before decode = " + deviceName,
                    10000,
                    true);
            // When the system-reported name is missing or lacks both accepted prefixes, the name
            // is decoded from the raw advertisement instead; an exception there keeps the previous
            // value.
            if (deviceName == null || (!(deviceName.startsWith(DEVICE_NAME) || deviceName.startsWith(DEVICE_NAME_A1)))) {
                try {
                    ScannerServiceParser.getInstance();
                    deviceName = ScannerServiceParser.decodeDeviceName(scanRecord);
                    LogUtils.writeToSD("deviceName", "0", null, "deviceName >> after decode = " + deviceName, 10000, true);

                }
                catch (Exception e) {
                    LogUtils.writeToSD("deviceName", "0", null, "deviceName after decode but Exception ", 10000, true);
                }
            }
            LogUtils.d("BluetootGattr", "name: " + deviceName + ", mac: " + device.getAddress() + ", rssi: " + rssi);

            LogUtils.e("BluetootGattr", "scanRecord = " + ConvertUtils.byteArrayTohexString(scanRecord));
            if (deviceName == null || (!(deviceName.startsWith(DEVICE_NAME) || deviceName.startsWith(DEVICE_NAME_A1))))
            {
                LogUtils.e("BluetootGattr", "deviceName == null||(!(deviceName.startsWith(DEVICE_NAME)|| deviceName.startsWith(DEFAULT_NAME_2)))");
            }
            else {

                if (deviceName == null || deviceName.equals("")) {
                    deviceName = DEFAULT_NAME;
                }


                // A device is reported once per scan, the first time its address is seen above the
                // threshold.
                if (rssi > RSSI && !mDeviceAddress.contains(device.getAddress())) {
                    mac = device.getAddress();
                    mDeviceAddress.add(device.getAddress());
                    if (scanListener != null) {
                        scanListener.OnScanNewDevice(device, deviceName, rssi, scanRecord);
                    }
                }

            }
        }
    };


    @SuppressLint("NewApi")
    @Override
    public void stopScanDevice() {
        // Does nothing without a listener; otherwise it sends OnStopScanByHuman followed by
        // OnScanEnd, even when no scan was running.
        if (scanListener != null) {
            if (isScanning) {
                mAdapter.stopLeScan(mLeScanCallback);
            }
            mDeviceAddress.clear();
            isScanning = false;
            scanListener.OnStopScanByHuman();
            scanListener.OnScanEnd();
        }
    }
}
