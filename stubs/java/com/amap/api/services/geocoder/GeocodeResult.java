package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Stand-in for the AMap search SDK: the places an asynchronous geocode search found.
 */
public class GeocodeResult {
    private final List<GeocodeAddress> mGeocodeAddressList;

    public GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        mGeocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return mGeocodeAddressList;
    }
}
