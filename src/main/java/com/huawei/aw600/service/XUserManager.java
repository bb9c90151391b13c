/*
 * Keeps the process-wide device id that BandAdpterManager and BandService switch on; it sits in a
 * static field starting at AW600, so setDeviceId changes it for every caller.
 */
package com.huawei.aw600.service;

public class XUserManager {

    private static XUserManager instance;

    private XUserManager() {
    }

    private static int mDeviceId = XUserManager.AW600;

    public static final int AW600 = 10000;

    public static XUserManager getInstance() {
        if (instance == null) {
            instance = new XUserManager();
        }
        return instance;
    }

    public void setDeviceId(int deviceID) {
        mDeviceId = deviceID;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

}
