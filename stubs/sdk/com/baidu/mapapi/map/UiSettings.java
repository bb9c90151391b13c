/*
 * Stand-in for the map SDK's UiSettings (com.baidu.mapapi.map.UiSettings); the SDK is not served and ships as native
 * code that does not load here. The plain map view takes no gestures, so the settings change nothing.
 */
package com.baidu.mapapi.map;

public class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
