/*
 * Stand-in for the location SDK's request options (com.baidu.location.LocationClientOption); the SDK is not served
 * and ships as native code that does not load here. Only the providers and the interval matter to the stand-in: it
 * has no address lookup, no cache and no coordinate conversion.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    /** Interval of the fixes in ms. */
    int scanSpan = 1000;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
    }

    public void setPriority(int priority) {
    }

    public void disableCache(boolean disable) {
    }

    public void setIsNeedAddress(boolean isNeed) {
    }

    public void setIsNeedLocationDescribe(boolean isNeed) {
    }
}
