/*
 * Stand-in for the map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map.MapStatusUpdateFactory); the SDK is not
 * served and ships as native code that does not load here. .
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, null);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(null, target);
    }
}
