package com.health.baseadpter.provider;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.health.baseadpter.entity.DeviceInfo;

/**
 * 全局通信类
 */
public interface IHealthManager {
    /*******************************基本通信*************************************************/
    /**
     * 根据Address连接
     *
     * @param address 设备地址
     * @return 是否连接成功
     */
    boolean connect(String address);

    /**
     * 根据设备连接
     *
     * @return 是否连接成功
     */
    boolean connect(BluetoothDevice device);

    /**
     * 获取连接设备的BluetoothGatt
     *
     * @return BluetoothGatt
     */
    BluetoothGatt getBluetoothGatt();

    /**
     * 断开连接
     *
     * @return 是否断开连接
     */
    boolean disconnect();

    /**
     * 销毁管理
     */
    void onDestroy(String mac);

    /**
     * 获取连接设备
     *
     * @return 连接设备
     */
    BluetoothDevice getConnectedDevice();

    /**
     * 获取连接状态
     *
     * @return 连接状态
     */
    int getConnectionState();
    /*******************************基本通信***************************************************/

    /*****************************基本通信设备回调*************************************************/
    /**
     * 注册设备连接事件结果回调监听
     *
     * @param onDeviceStateListener 设置设备状态回调监听,包含连接,硬件等
     */
    void setOnDeviceStateListener(IOnDeviceStateListener onDeviceStateListener);
    /*****************************基本通信设备回调*************************************************/

    /**********************************硬件信息**************************************************/
    /**
     * 获取UV数据
     *
     * @param callback UV数据回调
     */
    void setOnUVDataListener(IOnUVDatasListener callback);

    /**
     * 获取手环版本回调接口
     *
     * @param listener 回调监听
     */
    void setOnVersionListener(IBandVersionCallBack listener);

    /**
     * 设置找手机监听
     * @param onBandCallPhone
     */
    void setOnBandCallPhone(IFindPhoneCallBack onBandCallPhone);

    /**
     * 设置相机快门监听
     * @param onCameraStatusCallBack
     */
    void setOnCameraStatusCallBack(ICameraStatusCallBack onCameraStatusCallBack);

    /**
     * 获取连接设备的信息
     *
     * @return 版本信息
     */
    DeviceInfo getDeviceInfo();

    /**
     * 获取电量信息
     *
     * @param callback 电量回调
     */
    void getDevicePower(IDevicePowerCallBack callback);

    /**
     * 获取终端上的RSSI值
     *
     * @param callback rssi值回调
     */
    void getRssiFromDevice(IRSSICallBack callback);
    /**********************************硬件信息**************************************************/

    /******************************************数据同步************************************************/
    /**
     * 设置同步监听,用于监听同步结果
     *
     * @param listener 监听
     */
    void setOnSyncDataListener(IOnSyncDatasListener listener);

    /**
     * 开始同步数据
     */
    void startSyncData();
    /******************************************数据同步************************************************/

    /**
     * 向终端发送固件指令数据
     *
     * @param command  写数据
     * @param callback 返回回调接口
     */
    void sendCommand(byte[] command, IResponseStateCallback callback);
}
