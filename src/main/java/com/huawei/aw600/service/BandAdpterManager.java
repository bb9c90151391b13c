/*
 * Singleton factory that builds the band scanner and health manager for the device id held by
 * XUserManager; BandService gets its health manager here in onCreate.
 */
package com.huawei.aw600.service;

import android.content.Context;
import android.os.Handler;

import com.aw600.bluetooth.service.AW600HealthManager;
import com.health.baseadpter.provider.IHealthManager;
import com.huawei.aw600.scan.BleDeviceScan;
import com.huawei.aw600.scan.DeviceScan;

public class BandAdpterManager {

    //Holder类，是一个单例的实现
    private static class BandAdapterManagerHolder {
        /**
         * The JVM creates INSTANCE once, when getInstance first loads this holder class, even when
         * several threads call it at the same time.
         */
        private final static BandAdpterManager INSTANCE = new BandAdpterManager();
    }
    public static BandAdpterManager getInstance() {
        return BandAdapterManagerHolder.INSTANCE;
    }
    private BandAdpterManager() {
    }

    /**
     * The AW600 case has no body and falls into default, so every device id gets a BleDeviceScan;
     * creatHealthManager below likewise always returns an AW600HealthManager.
     */
    public DeviceScan creatDeviceScan(Context context, Handler baseHandler){
        DeviceScan deviceScan = null;
        switch (XUserManager.getInstance().getDeviceId()) {
            case XUserManager.AW600:

            default:
                deviceScan = new BleDeviceScan(context,baseHandler);
                break;
        }
        return deviceScan;
    }

    public IHealthManager creatHealthManager(Context context){
        IHealthManager mIBandPluginSDK = null;
        switch (XUserManager.getInstance().getDeviceId()) {
            case XUserManager.AW600:

                default:
                    mIBandPluginSDK = new AW600HealthManager(context);
                    break;
        }
        return mIBandPluginSDK;
    }

}
