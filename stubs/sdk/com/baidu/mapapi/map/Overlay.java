/*
 * Stand-in for the map SDK's Overlay (com.baidu.mapapi.map.Overlay); the SDK is not served and ships as native code
 * that does not load here. Something drawn on the map, kept by it until removed.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.remove(this);
            map = null;
        }
    }
}
