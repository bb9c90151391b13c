package com.health.baseadpter.provider;

/**
 * <p> 接收到手环找手机通知接口
 */
public interface IFindPhoneCallBack {
    /**
     * <p>
     * 接收到找手机通知
     */
    void onBandCallPhone();
}
