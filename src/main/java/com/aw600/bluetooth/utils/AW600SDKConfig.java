/*
 * Holds process-wide SDK switches as mutable static fields that other code reads directly, and
 * each setter only overwrites one field. Erasure, SDK erasure and auto-reconnect default to on and
 * sleep filtering to off, while mPreDay, set by setDeleteDate, starts at 0.
 */
package com.aw600.bluetooth.utils;

/**
 * SDK配置开关.
 *
 */
public class AW600SDKConfig {

    public static boolean isNeedErasure = true;
    public static boolean isNeedSDKErasure = true;
    public static boolean isNeedSleepFilter = false;
    public static boolean isNeedAutoReconnect = true;

    public static int mPreDay = 0;

    public static void EnableErasure(boolean isErasure) {
        isNeedErasure = isErasure;
    }

    public static void EnableSleepFilter(boolean SleepFilterFlag) {
        isNeedSleepFilter = SleepFilterFlag;
    }

    public static void EnableSDKErasure(boolean isErasure) {
        isNeedSDKErasure = isErasure;
    }

    public static void setDeleteDate(int preDay) {
        mPreDay = preDay;
    }

    public static void setAutoReconnect(boolean autoEnable) {
        isNeedAutoReconnect = autoEnable;
    }

}
