package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK: a failed search, e.g. the geocoder could not be reached.
 */
public class AMapException extends Exception {
    public AMapException(String message, Throwable cause) {
        super(message, cause);
    }
}
