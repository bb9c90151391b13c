/*
 * Starts the network service HttpRequestService for one kind of request at a time, chosen by an
 * int code stored under HttpRequestService.REQUEST_TYPE in the Intent extras. Callers get the
 * single instance through getInstance, then call one jump method with a Context. Each method
 * builds an explicit Intent to that service and calls startService. Setup and device requests only
 * need a non-null Context. The data upload requests first read on/off flags from shared
 * preferences and send nothing when those flags block them.
 */
package com.huawei.aw600.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

/**
 * 开启Service请求网络的类
 */
public class JumpToSeverRequest {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static JumpToSeverRequest instance = null;

    private static final String TAG = "HttpRequestService";

    private JumpToSeverRequest() {
    }

    /**
     * Has no locking, so instance creation relies on callers staying on one thread.
     */
    public static JumpToSeverRequest getInstance() {
        if (instance == null) {
            instance = new JumpToSeverRequest();
        }
        return instance;
    }

    /**
     * 上传用户基础数据
     */
    public void jumpToSetUser(Context context) {
        if (context != null) {
            Intent setUserDataIntent = new Intent(context, HttpRequestService.class);
            Bundle bundle = new Bundle();
            // The service tells requests apart only by this code, so each method must keep its own
            // distinct value.
            bundle.putInt(HttpRequestService.REQUEST_TYPE, 100);
            setUserDataIntent.putExtras(bundle);
            context.startService(setUserDataIntent);
        } else {
            // A null Context is only logged here, while the device-binding methods below drop it
            // without any log.
            LogUtils.e(TAG, "jumpToSetUser context == null");
        }
    }

    /**
     * 获取用户基础数据
     */
    public void jumpToGetUser(Context context) {
        if (context != null) {
            Intent setUserDataIntent = new Intent(context, HttpRequestService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(HttpRequestService.REQUEST_TYPE, 101);
            setUserDataIntent.putExtras(bundle);
            context.startService(setUserDataIntent);
        } else {
            LogUtils.e(TAG, "jumpToGetUser context == null");
        }
    }

    /**
     * 设备绑定
     */
    public void jumpToBindDevice(Context context) {
        if (context != null) {
            Intent setUserDataIntent = new Intent(context, HttpRequestService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(HttpRequestService.REQUEST_TYPE, 102);
            setUserDataIntent.putExtras(bundle);
            context.startService(setUserDataIntent);
        }
    }

    /**
     * 获取绑定设备信息
     */
    public void jumptoGetBindDevice(Context context) {
        if (context != null) {
            Intent setUserDataIntent = new Intent(context, HttpRequestService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(HttpRequestService.REQUEST_TYPE, 103);
            setUserDataIntent.putExtras(bundle);
            context.startService(setUserDataIntent);
        }
    }

    /**
     * 更新绑定表信息
     */
    public void jumpToUpdateBindDevice(Context context) {
        if (context != null) {
            Intent setUserDataIntent = new Intent(context, HttpRequestService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(HttpRequestService.REQUEST_TYPE, 104);
            setUserDataIntent.putExtras(bundle);
            context.startService(setUserDataIntent);
        }
    }

    /**
     * 上传数据
     */
    public void jumpToUpLoadWhilePush(Context context) {
        // The flag is read before the null check, so the Context given here is also passed to
        // SharedPreferencesUtils.
        boolean hwCloudClosed = SharedPreferencesUtils.getSharedBooleanData(context,
                SharedPreferencesUtils.HW_HEALTH_KIT_IS_CLOSE);
        // The upload is sent only when the health-kit-closed flag is false, and it is skipped
        // without a log otherwise.
        if (context != null && !hwCloudClosed) {
            Intent setUserDataIntent = new Intent(context, HttpRequestService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(HttpRequestService.REQUEST_TYPE, 123);
            setUserDataIntent.putExtras(bundle);
            context.startService(setUserDataIntent);
        }
    }

    /**
     * 后台上传数据
     */
    public void jumpToUpLoadBackGround(Context context) {
        // Both flags must be false for the background upload to run.
        boolean hwCloudClosed = SharedPreferencesUtils.getSharedBooleanData(context,
                SharedPreferencesUtils.HW_HEALTH_KIT_IS_CLOSE);
        boolean hwCloudWifiNoAuto = SharedPreferencesUtils.getSharedBooleanData(context,
                SharedPreferencesUtils.HW_WIFI_AUTO_SYN);
        // Logs both flag values before the decision, so the log shows why an upload did or did not
        // start.
        LogUtils.writeToSDForHwCloud(TAG, "0", null, " hwCloudClosed = " + hwCloudClosed + " hwCloudWifiNoAuto = " + hwCloudWifiNoAuto, 10000);
        if (context != null && !hwCloudClosed && !hwCloudWifiNoAuto) {
            Intent setUserDataIntent = new Intent(context, HttpRequestService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(HttpRequestService.REQUEST_TYPE, 121);
            setUserDataIntent.putExtras(bundle);
            context.startService(setUserDataIntent);
        }
    }

    /**
     * 上传头像
     */
    public void jumpToUploadHead(Context context, String fileName) {
        if (context != null) {
            Intent uploadHead = new Intent(context, HttpRequestService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(HttpRequestService.REQUEST_TYPE, 201);
            // The file name goes in the same Bundle as code 201, so the service gets both from one
            // Intent.
            bundle.putString(HttpRequestService.REQUEST_IMG_HEAD, fileName);
            uploadHead.putExtras(bundle);
            context.startService(uploadHead);
        }
    }
}
