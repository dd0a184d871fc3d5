/*
 * Checks what the AMap on the map screen shows in three cases: the device located in a city with
 * vendors, a single product opened from its page, and a device elsewhere whose vendor addresses
 * cannot be geocoded. Each test fixes the device location and the geocoder's answer before the map
 * opens. It then taps lc_tv_right to start LocationActivity and launches it through openMap.
 * Markers arrive asynchronously after the vendors are geocoded, so every test waits on a marker
 * count or on the executor's completed tasks before it checks circles, camera target and zoom.
 */
package com.selbevia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

public class LocationActivityTest extends AppTestBase {
    /**
     * Each test assigns the started MainActivity here afresh.
     */
    private MainActivity main;

    /** Every vendor address geocodes to this point, or to nothing when lat is null. */
    private void geocodeAddressesTo(Double lat, double lng) {
        // The list goes to the shadow of the geocoder that GeocodeSearch.getGeocoder returns, so
        // every lookup answers with the same list and all vendors land on one point; an empty list
        // models an address that cannot be resolved.
        List<Address> found = new ArrayList<>();
        if (lat != null) {
            Address address = new Address(Locale.CHINA);
            address.setLatitude(lat);
            address.setLongitude(lng);
            found.add(address);
        }
        shadowOf(GeocodeSearch.getGeocoder(app)).setFromLocation(found);
    }

    private AMap openMap() {
        // Consumes the LocationActivity intent that the previous tap started, so a tap that opens
        // the map must come before this call.
        LocationActivity map = launch(LocationActivity.class, nextStarted(LocationActivity.class));
        return ((MapView) map.findViewById(R.id.map_view)).getMap();
    }

    private static void assertAt(double lat, double lng, LatLng at) {
        // The 1e-9 tolerance only absorbs floating-point noise, so coordinates must match to about
        // nine decimal places.
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lng, at.longitude, 1e-9);
    }

    @Test
    public void mapShowsDeviceInItsCityAndTheCitysVendors() {
        main = startApp();
        locateDevice(40.84, 111.75, "呼和浩特市");
        geocodeAddressesTo(40.81, 111.70);
        click(main, R.id.lc_tv_right);
        AMap map = openMap();
        // Five markers are the device plus the four vendors; the asserts below are only valid once
        // this count is reached.
        waitUntil("the device and 4 vendors", () -> map.getMarkers().size() == 5);

        // One circle centred on the device, and the camera follows the device at zoom 15.
        assertEquals(1, map.getCircles().size());
        assertAt(40.84, 111.75, map.getCircles().get(0).getOptions().getCenter());
        assertAt(40.84, 111.75, map.getCameraTarget());
        assertEquals(15, map.getCameraZoom(), 0);
        HashSet<String> titles = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            // Untitled markers are skipped; every titled one must sit at the geocoded point
            // (40.81, 111.70), not at the device's (40.84, 111.75).
            if (marker.getOptions().getTitle() != null) {
                titles.add(marker.getOptions().getTitle());
                assertAt(40.81, 111.70, marker.getOptions().getPosition());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("维多利商厦开业庆典 免费领抽纸", "振华周年庆 炒锅限量十口",
                "小肥羊冬季上新 双人套餐免费吃", "移动送话费 分享就能领")), titles);
    }

    @Test
    public void productAddressShowsThatVendorAlone() {
        main = startApp();
        ListView list = (ListView) main.findViewById(R.id.lc_lv_content);
        waitUntil("the home list", () -> list.getAdapter().getCount() > 1);
        geocodeAddressesTo(40.80, 111.68);
        // Position 2 of the home list opens the product whose vendor is checked below.
        list.performItemClick(null, 2, 0);
        ProductActivityActivity product = launch(ProductActivityActivity.class, nextStarted(ProductActivityActivity.class));
        click(product, R.id.lc_tv_right);
        AMap map = openMap();
        waitUntil("the vendor", () -> map.getMarkers().size() == 1);

        Marker vendor = map.getMarkers().get(0);
        assertEquals("振华周年庆 炒锅限量十口", vendor.getOptions().getTitle());
        assertEquals("振华购物中心呼和浩特市赛罕区新华东街振华购物中心三层", vendor.getOptions().getSnippet());
        // With no device shown, the camera centres on the vendor's geocoded point at zoom 15 and
        // no circle is drawn.
        assertAt(40.80, 111.68, map.getCameraTarget());
        assertEquals(15, map.getCameraZoom(), 0);
        assertTrue(map.getCircles().isEmpty());
    }

    @Test
    public void deviceOutsideTheCityAndUnknownAddressesAddNothing() throws Exception {
        main = startApp();
        // The device is in a different city from the first test, and geocoding finds nothing, so
        // nothing should be drawn.
        locateDevice(40.65, 109.84, "包头市");
        geocodeAddressesTo(null, 0);
        // The app's executor is read reflectively because an empty map gives no marker count to
        // wait for; completed tasks are the only signal that geocoding ended.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) getStatic("com.selbevia.app.common.ThreadPoolsFactory",
                "THREAD_POOL_EXECUTOR");
        // The baseline is taken before the tap, so tasks that finished earlier do not count toward
        // the four.
        long done = pool.getCompletedTaskCount();
        click(main, R.id.lc_tv_right);
        AMap map = openMap();
        // Four completed tasks, one per vendor, mark the end of geocoding; advance(100) then lets
        // anything they post back run before the map is checked.
        waitUntil("the 4 vendors' geocoding", () -> pool.getCompletedTaskCount() >= done + 4);
        advance(100);

        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getCircles().isEmpty());
        assertAt(40.65, 109.84, map.getCameraTarget());
        // With nothing to show, the camera stays on the device at zoom 12 rather than 15.
        assertEquals(12, map.getCameraZoom(), 0);
    }
}
