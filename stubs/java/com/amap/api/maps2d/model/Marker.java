package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK: a marker on the map, made of its options, with an info window
 * that is shown or hidden.
 */
public class Marker {
    private final MarkerOptions mOptions;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }
}
