/*
 * Stand-in for the map SDK's SDKInitializer (com.baidu.mapapi.SDKInitializer); the SDK is not served and ships as
 * native code that does not load here. The stand-in needs no start-up, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
