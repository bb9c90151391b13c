/*
 * Single-method callback through which the band's version string is delivered.
 */
package com.health.baseadpter.provider;

public interface IBandVersionCallBack {
    void onBandVersionCallBack(String version);
}
