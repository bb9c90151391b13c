/*
 * Abstract contract for a device scanner: subclasses check Bluetooth support, run a timed scan
 * that reports to an IScanListener, and stop it; the base constructor ignores its arguments.
 */
package com.huawei.aw600.scan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

public abstract class DeviceScan {
    public interface IScanListener {
        public void OnScanning();

        public void OnScanEnd();

        public void OnStopScanByHuman();

        public void OnScanNoDevice();

        public void OnScanNewDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord);
    }

    DeviceScan(Context context, Handler handler) {

    }

    public abstract boolean isBluetoothValid();

    public abstract void scanDevice(IScanListener listener, int scanTime);

    public abstract void stopScanDevice();
}
