/*
 * Stand-in for the map SDK's PolylineOptions (com.baidu.mapapi.map.PolylineOptions); the SDK is not served and ships
 * as native code that does not load here. .
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;

    /** The points as they are now: the caller's list goes on growing. */
    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        return this;
    }

    /** Width and colour do not matter without a renderer. */
    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    @Override
    Overlay create() {
        return new Polyline(points);
    }
}
