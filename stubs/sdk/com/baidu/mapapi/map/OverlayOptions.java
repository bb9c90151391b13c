/*
 * Stand-in for the map SDK's OverlayOptions (com.baidu.mapapi.map.OverlayOptions); the SDK is not served and ships
 * as native code that does not load here. What an overlay is made of.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create();
}
