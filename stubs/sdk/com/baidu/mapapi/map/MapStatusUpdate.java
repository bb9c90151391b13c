/*
 * Stand-in for the map SDK's MapStatusUpdate (com.baidu.mapapi.map.MapStatusUpdate); the SDK is not served and ships
 * as native code that does not load here. A change of the map's status, a whole new one or a new centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final MapStatus mStatus;
    private final LatLng mTarget;

    MapStatusUpdate(MapStatus status, LatLng target) {
        mStatus = status;
        mTarget = target;
    }

    MapStatus applyTo(MapStatus current) {
        return mStatus != null ? mStatus : new MapStatus(mTarget, current.zoom);
    }
}
