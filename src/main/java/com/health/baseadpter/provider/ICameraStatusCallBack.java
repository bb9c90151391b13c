package com.health.baseadpter.provider;

/**
 * <p> 手环相机快门回调接口
 */
public interface ICameraStatusCallBack {
    /**
     * <p>
     * 手环触发拍照时回调
     */
    void onShot();
}
