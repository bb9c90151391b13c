/*
 * Stand-in for the map SDK's Marker (com.baidu.mapapi.map.Marker); the SDK is not served and ships as native code
 * that does not load here. A picture at a point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng mPosition;

    Marker(LatLng position) {
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
