/*
 * Stand-in for the location SDK's listener (com.baidu.location.BDLocationListener); the SDK is not served and ships
 * as native code that does not load here.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
