package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK: a marker's icon, either a drawable resource or the default
 * pin in a given hue.
 */
public class BitmapDescriptor {
    private final int mResourceId;
    private final float mHue;

    BitmapDescriptor(int resourceId, float hue) {
        mResourceId = resourceId;
        mHue = hue;
    }
}
