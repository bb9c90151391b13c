/*
 * Holds six process-wide boolean flags as static fields, each with its own setter and getter: sync
 * enablement, whether a sync came from an automatic reconnect, OTA and DFU modes, whether history
 * saving finished, and first-time sync. All flags start false and keep their value until a caller
 * sets them again. Nothing here links one flag to another or synchronizes access.
 */
package com.aw600.bluetooth.utils;

public class LockUtils {
    private static String TAG = LockUtils.class.getSimpleName();
    private static boolean D = false;
    private static boolean isSynByAutoConnect = false;
    private static boolean mIsInOTAMode = false;
    private static boolean mIsSynEnable = false;
    private static boolean mIsInDFUMode = false;
    private static boolean isSaveHistoryDone = false;
    private static boolean isFirstTimeSyn = false;


    public static void setIsSaveHistoryDone(boolean isSaved) {
        isSaveHistoryDone = isSaved;
    }

    public static boolean isSaveHistoryDone () {
        return isSaveHistoryDone;
    }

    public static void setIsInDFUMode (boolean isInDFUMode) {
        mIsInDFUMode = isInDFUMode;
    }

    public static boolean getIsInDFUMode() {
        return mIsInDFUMode;
    }

    public static void setSynByAutoConnect(boolean isSynByAuto) {
        isSynByAutoConnect = isSynByAuto;
    }

    public static boolean isSynByAutoConnect() {
        return isSynByAutoConnect;
    }


    public static void setIsInOTAMode (boolean isInOTAMode){
        mIsInOTAMode = isInOTAMode;
    }

    public static boolean isInOTAMode() {
        return mIsInOTAMode;
    }


    public static void setSynEnable(boolean isSynEnable) {
        mIsSynEnable = isSynEnable;
    }

    public static boolean isSynEnable() {
        return mIsSynEnable;
    }

    public static boolean isFirstTimeSyn() {
        return isFirstTimeSyn;
    }

    public static void setFirstTimeSyn(boolean firstTimeSyn) {
        isFirstTimeSyn = firstTimeSyn;
    }
}
