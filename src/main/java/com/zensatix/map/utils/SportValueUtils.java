/*
 * Accumulates distance, average speed and calories for a track from successive location points and
 * formats them for display. isValidPoiont checks each new point against the last stored one and,
 * when accepted, adds its distance and calorie estimate to the totals that the getters format. All
 * state lives in one lazily created instance, and clear drops it so the next getInstance starts
 * from zero.
 */
package com.zensatix.map.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.huawei.aw600.db.info.PointInfo;
import com.gallavik.basecomm.util.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SportValueUtils {
    private static SportValueUtils instance = null;
    private static String TAG = "SportValueUtils";

    private SportValueUtils() {
    }

    /**
     * Running totals: distance in metres, the last average speed, and calories before getKcal
     * divides by 1000.
     */
    float distance = 0;
    float speed = 0;
    float kcal = 0;


    /**
     * Reassigned by each getter before use, so its pattern follows the last getter called.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(
            Locale.US));

    public static SportValueUtils getInstance() {
        if (instance == null) {
            instance = new SportValueUtils();
        }
        return instance;
    }

    public String getKcal() {
        decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(
                Locale.US));
        return decimalFormat.format(kcal / 1000);
    }

    /**
     * Averages over the whole track: total distance over the time between first and last point,
     * times 3.6; 1000 m over 400 time units gives 9.0. With fewer than two points the previous
     * speed is returned.
     */
    public String getSpeed(List<PointInfo> historyListPointInfo) {
        decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(
                Locale.US));
        if (historyListPointInfo != null && historyListPointInfo.size() > 1) {
            float spanTime = historyListPointInfo.get(historyListPointInfo.size() - 1).getLocTime() - historyListPointInfo.get(0).getLocTime();
            speed = (distance / spanTime) * (3.6f);
            if (speed <= 0) {
                speed = 0;
            }
        }

        return decimalFormat.format(speed);
    }

    /**
     * Picks a step length and per-step factor by speed band and adds
     * distance/stepSpan*kcalVerStep; 10 m at 7.2 gives 10/0.85*65 ≈ 764.7.
     */
    private String addKcal(float distance, float speed) {
        float stepSpan = 0;
        int kcalVerStep = 0;
        if (speed < 6) {
            stepSpan = 0.65f;
            kcalVerStep = 45;
        } else if (speed < 12) {
            stepSpan = 0.85f;
            kcalVerStep = 65;
        } else {
            stepSpan = 30;
            kcalVerStep = 1;
        }
        float cal = (distance / stepSpan) * kcalVerStep;
        kcal = kcal + cal;
        return " kcal = " + kcal + " cal = " + cal + " stepSpan = " + stepSpan + " kcalVerStep = " + kcalVerStep;
    }

    private String addDistanceFromLatlng(float currentDistance) {
        distance = distance + currentDistance;
        return " distance = " + distance + " currentDistance = " + currentDistance;
    }

    /**
     * Metres to kilometres with two decimals: 1234 m gives 1.23.
     */
    public String getDistance() {
        decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(
                Locale.US));
        return decimalFormat.format(distance / 1000);
    }


    /**
     * 判断坐标是否有效，太接近的坐标点则无效
     *
     * @param historyListPointInfo
     * @param currentPointInfo
     */
    public boolean isValidPoiont(Context context, List<PointInfo> historyListPointInfo, PointInfo currentPointInfo) {
        // With no earlier point to compare against, the point is rejected.
        if (historyListPointInfo == null || historyListPointInfo.size() <= 0 || currentPointInfo == null) {
            return false;
        }

        PointInfo lastPointInfo = historyListPointInfo.get(historyListPointInfo.size() - 1);
        LatLng latLngLast = new LatLng(lastPointInfo.getLatitude(), lastPointInfo.getLongitude());
        LatLng currentLatLng = new LatLng(currentPointInfo.getLatitude(), currentPointInfo.getLongitude());
        float distance = (float) DistanceUtil.getDistance(latLngLast, currentLatLng);
        //小于两米认为无位移，是静止
        if (distance < 2) {
            LogUtils.e(TAG, "distance < 2");
            return false;
        }
        // Speed of this single step; below 200 the point is accepted and its distance and calories
        // added, otherwise the totals stay unchanged.
        long spanTime = currentPointInfo.getLocTime() - historyListPointInfo.get(historyListPointInfo.size() - 1).getLocTime();
        LogUtils.e("TAG", "currentPointInfo.getLocTime() = " + currentPointInfo.getLocTime() + " historyListPointInfo.get(historyListPointInfo.size()-1).getLocTime() = " + historyListPointInfo.get(historyListPointInfo.size() - 1).getLocTime());
        float speed = (distance / spanTime) * (3.6f);
        if (speed < 200) {
            String ditanceString = addDistanceFromLatlng(distance);
            String cal = addKcal(distance, speed);
            LogUtils.e(TAG, "speed > 2 && speed < 180" + ditanceString + cal + "  spanTime = " + spanTime);
            return true;
        } else {
            LogUtils.e(TAG, "speed <= 2 && speed >= 180 distance = " + distance + "  spanTime = " + spanTime);
            return false;
        }
    }

    /**
     * The next getInstance builds a new object whose totals, kcal included, start at zero.
     */
    public void clear() {
        distance = 0;
        speed = 0;
        instance = null;
    }

}
