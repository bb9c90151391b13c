/*
 * Stand-in for the map SDK's BitmapDescriptor (com.baidu.mapapi.map.BitmapDescriptor); the SDK is not served and
 * ships as native code that does not load here. A marker's picture: a drawable resource, or a view's drawing.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    /** The drawn view, or null for a resource, which is not loaded without a renderer. */
    private Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
