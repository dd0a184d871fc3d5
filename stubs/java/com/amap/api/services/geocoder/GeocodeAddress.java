package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK: one place a geocode search found.
 */
public class GeocodeAddress {
    private final LatLonPoint mLatLonPoint;
    private final String mCity;

    public GeocodeAddress(LatLonPoint latLonPoint, String city) {
        mLatLonPoint = latLonPoint;
        mCity = city;
    }

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }

    public String getCity() {
        return mCity;
    }
}
