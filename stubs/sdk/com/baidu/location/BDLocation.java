/*
 * Stand-in for the location SDK's fix (com.baidu.location.BDLocation); the SDK is not served and ships as native
 * code that does not load here. Made from an android.location.Location: coordinates as the phone gives them, no
 * address.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    /** km/h */
    private final float mSpeed;
    private final String mTime;

    BDLocation(Location location) {
        mLocType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mRadius = location.getAccuracy();
        mSpeed = location.getSpeed() * 3.6f;
        mTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
    }

    /** No fix: no provider may be used. */
    BDLocation(int locType) {
        mLocType = locType;
        mLatitude = 0;
        mLongitude = 0;
        mRadius = 0;
        mSpeed = 0;
        mTime = null;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public String getTime() {
        return mTime;
    }

    public String getAddrStr() {
        return null;
    }

    public String getLocationDescribe() {
        return null;
    }
}
