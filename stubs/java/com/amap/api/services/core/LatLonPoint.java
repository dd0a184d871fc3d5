package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK: a latitude/longitude pair found by a search.
 */
public class LatLonPoint {
    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        return mLatitude + "," + mLongitude;
    }
}
