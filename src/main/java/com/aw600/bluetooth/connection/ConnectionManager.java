/*
 * Declares how to connect to and disconnect from a Bluetooth device and how to ask whether one is
 * connected.
 */
package com.aw600.bluetooth.connection;

import android.bluetooth.BluetoothDevice;

public interface ConnectionManager {

    /**
     * 连到蓝牙设备
     **/
    public boolean connect(BluetoothDevice device);

    /**
     * 断开连接
     *           是否重连
     *           断开原因
     **/
    public boolean disconnect(boolean isReConnect, String reason);

    /**
     * 是否处于连接中？
     **/
    public boolean isConnected();

    /**
     * Listener through which connection progress, success and loss are reported, along with
     * whether notification subscription failed or was enabled.
     */
    public interface ConnectionStateListener {
        /**
         * 正在连接的回调
         **/
        public void onConnecting();

        /**
         * 连接成功
         **/
        public void onConnectionEstablished(BluetoothDevice device);

        /**
         * 连接失败
         **/
        public void onConnectionLost();

        /**
         * 订阅服务失败
         **/
        void onNotificationFailed();

        void onNotifycationEnable();
    }
}
