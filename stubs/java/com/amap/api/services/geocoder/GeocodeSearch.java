package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the AMap search SDK: geocodes an address by handing it on to Android's own
 * Geocoder, the query's city put in front of the address.
 */
public class GeocodeSearch {
    private static final int MAX_RESULTS = 10;
    private static final long TIMEOUT_SECONDS = 15;

    private static Context sGeocoderContext;
    private static Geocoder sGeocoder;

    private final Context mContext;

    /**
     * Unlike the AMap SDK, which sets this listener and answers it after an asynchronous search,
     * nothing in this stub sets or calls it; searches run only synchronously, through
     * getFromLocationName.
     */
    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult geocodeResult, int rCode);

        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode);
    }

    public GeocodeSearch(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The Geocoder all searches use: one per application, so that a run can give it addresses
     * (Robolectric's ShadowGeocoder answers per instance).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (sGeocoder == null || sGeocoderContext != app) {
            sGeocoder = new Geocoder(app);
            sGeocoderContext = app;
        }
        return sGeocoder;
    }

    /** Blocks until the geocoder answers; an empty list when it finds nothing. */
    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
        String name = query.getLocationName() == null ? "" : query.getLocationName();
        String city = query.getCity();
        // The city is folded into the address text unless the text already contains it. AMap
        // instead takes the city as a separate limit on the search, so here it narrows only as far
        // as the Geocoder reads the combined string.
        if (city != null && !name.contains(city))
            name = city + name;
        List<GeocodeAddress> result = new ArrayList<>();
        if (name.isEmpty())
            return result;
        List<Address> addresses;
        try {
            addresses = lookUp(getGeocoder(mContext), name);
        } catch (IOException e) {
            throw new AMapException("geocoding failed: " + e.getMessage(), e);
        }
        for (Address address : addresses) {
            if (address.hasLatitude() && address.hasLongitude())
                result.add(new GeocodeAddress(
                        new LatLonPoint(address.getLatitude(), address.getLongitude()),
                        address.getLocality()));
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private static List<Address> lookUp(Geocoder geocoder, String name) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            List<Address> addresses = geocoder.getFromLocationName(name, MAX_RESULTS);
            return addresses == null ? new ArrayList<Address>() : addresses;
        }
        // From API 33 on, the listener form is the one to use (and the one Robolectric answers).
        final CountDownLatch done = new CountDownLatch(1);
        final List<Address> found = new ArrayList<>();
        final String[] error = new String[1];
        geocoder.getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.addAll(addresses);
                done.countDown();
            }

            @Override
            public void onError(String message) {
                error[0] = message == null ? "unknown error" : message;
                done.countDown();
            }
        });
        try {
            if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS))
                throw new IOException("geocoder timed out");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
        if (error[0] != null)
            throw new IOException(error[0]);
        return found;
    }
}
