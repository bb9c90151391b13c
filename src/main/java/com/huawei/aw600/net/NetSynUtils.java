/*
 * Decides whether a static (daily step) or detail data upload should run now, using timestamps
 * kept in shared preferences. The background checks need the stored sync time to be more than an
 * hour from now, a working network, and no lock set within the last 90 seconds. A check that
 * passes writes the current time as the new lock. The push checks skip the one-hour window: static
 * uploads instead need the step count to differ from the stored total, and detail uploads still
 * use the lock. Each branch writes its outcome to the cloud log.
 */
package com.huawei.aw600.net;

import android.content.Context;

import com.huawei.aw600.db.info.SportDayInfo;
import com.gallavik.basecomm.util.NetWorkUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

/**
 * 同步策略类
 */
public class NetSynUtils {

    private static NetSynUtils instance = null;

    /**
     * Shared by all instance methods and replaced on every getInstance call, so each check uses
     * the Context from the most recent call.
     */
    private static Context mContext;

    /** 上次静态数据同步时间 **/
    public static final String STATIC_DATA_SYN_TIME = "staticSynTime";

    /** 详情表同步时间 **/
    public static final String DETAIL_DATA_SYN_TIME = "detailSynTime";

    /** 详情数据定时器锁 **/
    public static final String DETAIL_DATA_LOCK_TIME = "detailSynLockTime";

    /** 静态数据定时器锁 **/
    public static final String STATIC_DATA_LOCK_TIME = "staticSynLockTime";

    /**
     * Key of the stored step total that the push check compares against today's steps.
     */
    public static String TODAY_STATIC_STESP = "totalStep";

    String TAG = "HttpRequestService";

    /**
     * 1*60*60*1000 = 3,600,000 ms, i.e. one hour.
     */
    long MAX_SPAN_TIME = 1*60*60*1000;
    /**
     * 90*1000 = 90,000 ms: how long a set lock blocks further uploads.
     */
    long LOCK_MAX_SPAN_TIME = 90*1000;

    private NetSynUtils() {
    }

    public static NetSynUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetSynUtils();
        }
        // Overwrites the shared Context even when the instance already exists.
        mContext = context;
        return instance;
    }

    /**
     * 后台静态数据补传
     */
    public boolean isNeedUploadStaticDataWhileBackGround(SportDayInfo dayInfo) {
        int totalStep = SharedPreferencesUtils.getSharedIntData(mContext, TODAY_STATIC_STESP);
        boolean isUpload = false;
        // A missing record or a day with zero steps never triggers an upload, and this check runs
        // before any time or network test.
        if (dayInfo == null || dayInfo.getDay_steps() == 0) {
            LogUtils.writeToSDForHwCloud(TAG, "0", null, "dayInfo == null || dayInfo.getDay_steps() == 0", 10000);
            return false;
        }
        int todayStep = dayInfo.getDay_steps();
        //判断时间是否符合
        long staticSynTime = SharedPreferencesUtils.getSharedlongData(mContext, STATIC_DATA_SYN_TIME);
        long currentSynTime = System.currentTimeMillis();
        // Checks the distance in both directions, so a stored time more than an hour in the future
        // also passes. For example, a sync stored at 10:00 checked at 10:30 differs by 1,800,000
        // ms, which is not over 3,600,000, so the result is false.
        if (staticSynTime - currentSynTime > MAX_SPAN_TIME || currentSynTime - staticSynTime > MAX_SPAN_TIME) {
            //判断网络状态
            boolean isNetWorkWork = false;
            // Any exception from the connectivity check is printed and treated as no network.
            try {
                isNetWorkWork = NetWorkUtils.isNetworkConnected(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isNetWorkWork) {
                LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadStaticDataWhileBackGround() net failed", 10000);
                return false;
            }
            long locktime = SharedPreferencesUtils.getSharedlongData(mContext, STATIC_DATA_LOCK_TIME);
            // The lock is written when the upload is approved, not when it finishes, so a second
            // call within 90 s returns false. For example, a lock set 60,000 ms ago is not over
            // 90,000 and blocks the call.
            if (currentSynTime - locktime > LOCK_MAX_SPAN_TIME || locktime - currentSynTime > LOCK_MAX_SPAN_TIME) {
                SharedPreferencesUtils.setSharedlongData(mContext, STATIC_DATA_LOCK_TIME, currentSynTime);
                isUpload = true;
                LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadStaticDataWhileBackGround() need upload", 10000);
            } else {
                LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadStaticDataWhileBackGround() in lock time no need to send", 10000);
            }
        } else {
            LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadStaticDataWhileBackGround() time < " + MAX_SPAN_TIME, 10000);
        }
        return isUpload;
    }

    /**
     * 推送时静态数据补传
     */
    public boolean isNeedUploadStaticDataWhilePush(SportDayInfo dayInfo) {
        int totalStep = SharedPreferencesUtils.getSharedIntData(mContext, TODAY_STATIC_STESP);
        boolean isUpload = false;
        if (dayInfo == null || dayInfo.getDay_steps() == 0) {
            LogUtils.writeToSDForHwCloud(TAG, "0", null, "dayInfo == null || dayInfo.getDay_steps() == 0", 10000);
            return false;
        }
        int todayStep = dayInfo.getDay_steps();
        //判断步数
        if (todayStep == totalStep) {
            LogUtils.writeToSDForHwCloud(TAG, "0", null, " isNeedUploadStaticDataWhilePush todayStep - totalStep <= 20", 10000);
            return false;
        }
        //判断网络状态
        boolean isNetWorkWork = false;
        try {
            isNetWorkWork = NetWorkUtils.isNetworkConnected(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only connectivity decides the result from here, so repeated pushes with changed steps
        // each return true.
        if (!isNetWorkWork) {
            LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadStaticDataWhileBackGround() net failed", 10000);
        } else {
            isUpload = true;
            LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadStaticDataWhileBackGround() need upload", 10000);
        }
        return isUpload;
    }

    /**
     * 后台详情补传 只判断网络和时间
     */
    public boolean isNeedUploadDetailDataWhileBackGround() {
        //判断时间是否符合
        long staticSynTime = SharedPreferencesUtils.getSharedlongData(mContext, DETAIL_DATA_SYN_TIME);
        long currentSynTime = System.currentTimeMillis();
        boolean isUpload = false;
        if (staticSynTime - currentSynTime > MAX_SPAN_TIME || currentSynTime - staticSynTime > MAX_SPAN_TIME) {
            //判断网络状态
            boolean isNetWorkWork = false;
            try {
                // Detail checks use isWifiDataEnable, while static checks use isNetworkConnected.
                isNetWorkWork = NetWorkUtils.isWifiDataEnable(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isNetWorkWork) {
                LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadDetailDataWhileBackGround() net failed", 10000);
            } else {
                // Uses the same lock key as the push detail check, so an approval on either path
                // blocks the other for 90 s.
                long locktime = SharedPreferencesUtils.getSharedlongData(mContext, DETAIL_DATA_LOCK_TIME);
                if (currentSynTime - locktime > LOCK_MAX_SPAN_TIME || locktime - currentSynTime > LOCK_MAX_SPAN_TIME) {
                    SharedPreferencesUtils.setSharedlongData(mContext, DETAIL_DATA_LOCK_TIME, currentSynTime);
                    isUpload = true;
                    LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadDetailDataWhileBackGround() need upload", 10000);
                } else {
                    LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadDetailDataWhileBackGround() in lock time no need to send", 10000);
                }
            }
        } else {
            LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadDetailDataWhileBackGround() time < " + MAX_SPAN_TIME, 10000);
        }
        return isUpload;
    }

    /**
     * 推送时详情补传 只判断网络和锁定时间
     */
    public boolean isNeedUploadDetailDataWhilePush() {
        // No time window: only the network and the shared 90-second detail lock decide the result.
        boolean isUpload = false;
        long currentSynTime = System.currentTimeMillis();
        //判断网络状态
        boolean isNetWorkWork = false;
        try {
            isNetWorkWork = NetWorkUtils.isWifiDataEnable(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isNetWorkWork) {
            LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadDetailDataWhilePush() net failed", 10000);
        } else {
            long locktime = SharedPreferencesUtils.getSharedlongData(mContext, DETAIL_DATA_LOCK_TIME);
            if (currentSynTime - locktime > LOCK_MAX_SPAN_TIME || locktime - currentSynTime > LOCK_MAX_SPAN_TIME) {
                SharedPreferencesUtils.setSharedlongData(mContext, DETAIL_DATA_LOCK_TIME, currentSynTime);
                isUpload = true;
                LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadDetailDataWhilePush() need upload", 10000);
            } else {
                LogUtils.writeToSDForHwCloud(TAG, "0", null, "isNeedUploadDetailDataWhilePush() in lock time no need to send", 10000);
            }
        }
        return isUpload;
    }
}
