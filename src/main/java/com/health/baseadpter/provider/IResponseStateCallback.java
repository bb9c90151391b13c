package com.health.baseadpter.provider;

/**
 * 响应状态消息
 */
public interface IResponseStateCallback {
    /**
     * 获取操作结果状态
     *
     * @param code code 0成功，负数失败
     */
    void onResponse(int code);
}
