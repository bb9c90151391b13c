/*
 * Stand-in for the map SDK's Polyline (com.baidu.mapapi.map.Polyline); the SDK is not served and ships as native
 * code that does not load here. A line through points.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    private final List<LatLng> mPoints;

    Polyline(List<LatLng> points) {
        mPoints = points;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
