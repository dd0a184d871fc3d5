package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK: an address to look up within a city.
 */
public class GeocodeQuery {
    private final String mLocationName;
    private final String mCity;

    public GeocodeQuery(String locationName, String city) {
        mLocationName = locationName;
        mCity = city;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public String getCity() {
        return mCity;
    }
}
