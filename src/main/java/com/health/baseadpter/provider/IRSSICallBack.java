package com.health.baseadpter.provider;

/**
 * Delivers one RSSI reading requested through IHealthManager.getRssiFromDevice.
 */
public interface IRSSICallBack {
    /***
     * rssi回调接口
     *  @param rssi rssi值
     */
    void onRssiReceived(int rssi);
}
