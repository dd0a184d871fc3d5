package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK: a position as Android's Location, plus the city name the
 * geocoder found for it and the request's outcome.
 */
public class AMapLocation extends Location {
    private final String mCity;
    private final AMapLocationException mException;

    /** A successful fix: the device's position and its city (null when the geocoder named none). */
    public AMapLocation(Location location, String city) {
        super(location);
        mCity = city;
        mException = new AMapLocationException(0, "success");
    }

    /** A failed request: no position, a non-zero error code and a message. */
    public AMapLocation(String provider, int errorCode, String errorMessage) {
        super(provider);
        mCity = null;
        mException = new AMapLocationException(errorCode, errorMessage);
    }

    public String getCity() {
        return mCity;
    }

    public AMapLocationException getAMapException() {
        return mException;
    }
}
