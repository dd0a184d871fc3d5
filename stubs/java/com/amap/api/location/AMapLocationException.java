package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK: the outcome of one location request, as returned by
 * {@link AMapLocation#getAMapException()}. Error code 0 means success.
 */
public class AMapLocationException extends Exception {
    private final int mErrorCode;

    public AMapLocationException(int errorCode, String errorMessage) {
        super(errorMessage);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
