package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the AMap location SDK: hands each request on to Android's own LocationManager
 * (the last known network position) and Geocoder (the city of that position), and calls the
 * listener back exactly once, later, on the main looper.
 */
public class LocationManagerProxy {
    private static final int ERROR_NO_POSITION = 12;
    private static final int ERROR_NOT_READABLE = 13;

    private static Context sGeocoderContext;
    private static Geocoder sGeocoder;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mGpsEnabled = true;

    private LocationManagerProxy(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * The Geocoder that names the city of a position: one per application, so that a run can give
     * it addresses (Robolectric's ShadowGeocoder answers per instance).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (sGeocoder == null || sGeocoderContext != app) {
            sGeocoder = new Geocoder(app);
            sGeocoderContext = app;
        }
        return sGeocoder;
    }

    /**
     * Asks for one position. The provider is AMap's name of its source ("lbs", the network fix);
     * minTime and minDistance only shape repeated updates, which this stand-in does not make. The
     * position is read when the answer is delivered.
     */
    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        if (listener == null)
            return;
        Message message = Message.obtain(mHandler, new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(locate(provider));
            }
        });
        // The listener is the token removeUpdates cancels by.
        message.obj = listener;
        mHandler.sendMessage(message);
    }

    /** With GPS enabled, a device without a network position falls back to its GPS one. */
    public void setGpsEnable(boolean enable) {
        mGpsEnabled = enable;
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (listener != null)
            mHandler.removeCallbacksAndMessages(listener);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private AMapLocation locate(String provider) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return new AMapLocation(provider, ERROR_NOT_READABLE, "no location service");
        Location last;
        try {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last == null && mGpsEnabled)
                last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return new AMapLocation(provider, ERROR_NOT_READABLE, "position not readable: " + e.getMessage());
        }
        if (last == null)
            return new AMapLocation(provider, ERROR_NO_POSITION, "no known position");
        return new AMapLocation(last, cityOf(last));
    }

    @SuppressWarnings("deprecation")
    private String cityOf(Location location) {
        try {
            List<Address> addresses = getGeocoder(mContext)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
