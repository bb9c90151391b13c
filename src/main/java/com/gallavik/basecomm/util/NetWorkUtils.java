/*
 * Reports whether the device has a connected network, and whether that network is WiFi. Both
 * answers come from the active network given by ConnectivityManager. A missing manager or no
 * active network counts as not connected.
 */
package com.gallavik.basecomm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描    述：网络状态工具类
 */
public class NetWorkUtils {

    private NetWorkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** 当前是否有可用网络 */
    public static boolean checkNetState(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 当前是否连接 WiFi */
    public static boolean isWifiDataEnable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Mobile data or any other transport returns false even when it is connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
