package com.health.baseadpter.provider;

/**
 * 终端状态回调接口
 */
public interface IOnDeviceStateListener {
    /**
     * 终端状态
     *
     * @param stateCode 终端状态
     */
    void onDeviceConnectionStateChanged(int stateCode);

    /**
     * 终端响应回调监听
     *
     * @param bytes 字节数组
     */
    void onResponse(byte[] bytes);

    /**
     * 错误回调接口
     *
     * @param error   错误码
     * @param message 错误信息
     */
    void onErrorHappen(int error, String message);
}
