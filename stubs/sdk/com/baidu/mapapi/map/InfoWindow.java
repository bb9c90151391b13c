/*
 * Stand-in for the map SDK's InfoWindow (com.baidu.mapapi.map.InfoWindow); the SDK is not served and ships as native
 * code that does not load here. A picture shown above a point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
    }
}
