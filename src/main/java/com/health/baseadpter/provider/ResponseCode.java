/*
 * Integer result codes. Zero means success, and negative values mean failure, cancellation,
 * timeout, user-info failure, other errors, or an unknown case at -100.
 */
package com.health.baseadpter.provider;

public class ResponseCode {
    /**
     * 成功(0)
     */
    public static final int SUCCESS = 0;
    /**
     * 失败(-1)
     */
    public static final int FAILED = -1;
    /**
     * 取消(-2)
     */
    public static final int CANCELED = -2;
    /**
     * 超时(-3)
     */
    public static final int TIMEOUT = -3;
    /**
     * 设置用户信息失败
     */
    public static final int SET_USERINFO_FAILED = -4;
    /**
     * 其他异常情况
     */
    public static final int ERROR_HAPPEN = -5;
    /**
     * 未知异常情况
     */
    public static final int UNKNOWN = -100;
}
