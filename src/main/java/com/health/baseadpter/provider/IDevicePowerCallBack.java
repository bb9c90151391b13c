package com.health.baseadpter.provider;

/**
 * 设备电量信息回调
 */
public interface IDevicePowerCallBack {
    /**
     * 收到返回的反馈信息
     *
     * @param level    电量
     * @param isCharge 是否在充电
     */
    void onDevicePowerReceived(int level, boolean isCharge);
}
