/*
 * Keeps one static sync timestamp and tests a given time against it.
 */
package com.aw600.bluetooth.utils;

import com.gallavik.basecomm.util.LogUtils;

public class CommUtil {

    private static long mSynUTC = 0;

    public static void setSynTime(long synUtc) {
        mSynUTC = synUtc;
    }

    public long getSynTime() {
        return mSynUTC;
    }

    public static boolean isSynOutDate(long currentTime) {
        // True when the two differ by more than 180000 either way, e.g. stored 0 and current
        // 200000, while a difference of exactly 180000 counts as current.
        if (currentTime - mSynUTC > 180 * 1000 || mSynUTC - currentTime > 180 * 1000) {
            LogUtils.e("CommUtil", "time is outdate");
            return true;
        }
        LogUtils.e("CommUtil", "time is clear");
        return false;
    }

}
