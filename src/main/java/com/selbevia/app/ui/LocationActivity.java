/*
 * Shows vendor locations on an AMap 2D map. Opened with a Vendor extra, it geocodes that vendor's
 * address and centers on it; opened without one, it locates the device and fetches every vendor of
 * the currently selected city, geocoding each address. Geocoding runs as blocking queries on a
 * background pool, and each result is posted to a Handler made on the main thread, which adds a
 * marker and, in single mode, moves the camera. Each activity lifecycle call is passed on to the
 * MapView.
 */
package com.selbevia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selbevia.app.R;
import com.selbevia.app.api.GetLocationAddressApi;
import com.selbevia.app.common.ThreadPoolsFactory;
import com.selbevia.app.info.Vendor;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.location.LocationManager;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.EmptyUtil;
import com.ralsano.zhuCore.utils.ToastUtil;

import java.util.List;

/**
 * Also a geocode search listener; onGeocodeSearched matches its callbacks to vendors by their
 * order in mVendorList.
 */
public class LocationActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
    private MapView mapView;
    private AMap aMap;
    private Logger logger = new Logger("LocationActivity");
    /**
     * Set once in onCreate from whether a Vendor extra was given; the posted marker code reads it
     * to decide on moving the camera.
     */
    private boolean isShowSinglePosition; // 是否显示单个位置
    private List<Vendor> mVendorList;
    /**
     * Index into mVendorList of the vendor for the next onGeocodeSearched callback.
     */
    private int mCurrentVendor;
    private GeocodeSearch mGeocoderSearch;
    /**
     * Radius in metres of the circle drawn around the device position.
     */
    private static final double RADIUS = 800;
    private static final String VENDOR = "vendor";
    private Vendor mVendor;
    private Handler mUIHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        mapView = (MapView) findView(R.id.map_view);
        // Must come before init, which asks the MapView for its map.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        // Made on the main thread, so runnables posted from the background pool touch the map
        // there.
        mUIHandler = new Handler();
        init();

        mVendor = (Vendor) getIntent().getSerializableExtra(VENDOR);
        // Without a vendor, both the device position and the city's vendor list are requested;
        // with one, only its address is geocoded.
        if (EmptyUtil.isEmpty(mVendor)) {
            isShowSinglePosition = false;
            locationCurrentPosition();
            requestCurCityVendor();
        } else {
            isShowSinglePosition = true;
            getLatLng(mVendor);
        }
    }

    private void locationCurrentPosition() {
        LocationManager.getInstance().startLocation(new LocationManager.LocationCallBack() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Appends "市" to the stored city name to match the located city, e.g. "X"
                    // becomes "X市"; on a match the marker and circle are drawn, otherwise the
                    // camera only moves to the located point at zoom 12 with no marker.
                    String cityName = SharedPreferenceUtils.getInstance().getCurrentSelectCity().name + "市";
                    if (cityName.equals(aMapLocation.getCity())) {
                        drawCenter(aMapLocation);
                    } else {
                        //定位的不在这个城市
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                    }
                }
            }

            @Override
            public void onLocationFailed(String errorMsg) {
                logger.e("定位失败！");
            }
        });
    }

    /**
     * 画中心点
     */
    private void drawCenter(AMapLocation aMapLocation) {
        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        // The device position uses its own icon, and its info window is opened at once.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)).position(latLng);
        Marker marker = aMap.addMarker(markerOptions);
        marker.showInfoWindow();

        CircleOptions circleOptions = new CircleOptions();
        // An 800 m translucent circle with a 1-pixel outline; the camera then centers on the point
        // at zoom 15.
        circleOptions.center(latLng)
                .radius(RADIUS)
                .fillColor(getResources().getColor(R.color.green_main_translucent))
                .strokeColor(getResources().getColor(R.color.black_gray))
                .strokeWidth(1);
        aMap.addCircle(circleOptions);

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    private void requestCurCityVendor() {
        // The vendor list is asked for by the id of the city stored as selected.
        long id = SharedPreferenceUtils.getInstance().getCurrentSelectCity().id;
        GetLocationAddressApi api = new GetLocationAddressApi(this, new UICallbackListener<List<Vendor>>() {
            @Override
            public void updateUI(List<Vendor> vendors) {
                // A null or empty list leaves the map without vendor markers; a non-empty one is
                // kept for onGeocodeSearched.
                if (vendors != null && vendors.size() > 0) {
                    mVendorList = vendors;
                    // Qualified, because the anonymous listener's own updateUI would otherwise be
                    // called.
                    LocationActivity.this.updateUI(vendors);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
        api.setCityId(id);
        api.execute();
    }

    private void updateUI(List<Vendor> content) {
        for (Vendor vendor : content) {
            // Queues one background geocoding task per vendor.
            getLatLng(vendor);
        }
    }

    private void getLatLng(Vendor vendor) {
        // Geocoding blocks on the network, so it runs on the background pool, not the main thread.
        ThreadPoolsFactory.postBackgroundNetRunnable(new GeoAddressRunnable(vendor));
    }


    private void init() {
        // Created before any geocoding task is queued, since the tasks call it; the map is fetched
        // once and gets its click listener then.
        mGeocoderSearch = new GeocodeSearch(this);
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Each tap opens or closes the marker's info window; returning true marks the
                    // click as handled.
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    } else {
                        marker.showInfoWindow();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
    }

    private void addMarker(LatLng latLng, String title, String info) {
        MarkerOptions markerOptions = new MarkerOptions();
        // Vendor markers use the default pin at hue 120; the title and snippet appear in the info
        // window a tap opens.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(120.0F))
                .position(latLng)
                .title(title)
                .snippet(info);
        aMap.addMarker(markerOptions);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // 根据具体场景，当前只适用于场馆地址搜索
        Vendor vendor = null;
        if (!isShowSinglePosition) {
            // In list mode each callback takes the next vendor and advances the index, so the nth
            // callback is paired with the nth vendor.
            vendor = mVendorList.get(mCurrentVendor++);
        } else {
            vendor = mVendor;
        }
        // Code 0 with at least one address adds a marker at the first address; every other code
        // only logs a message.
        if (rCode == 0) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();

                addMarker(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), vendor.activityTitle, vendor.vendor + vendor.fetchAddress);
                if (isShowSinglePosition) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 15));
                }

                logger.e(geocodeAddress.getCity() + ": " + latLonPoint.toString());
            } else {
                if (isShowSinglePosition) {
                    // Only a single-vendor view tells the user that the address was not found.
                    ToastUtil.showShort(getString(R.string.address_not_at_city));
                }
                logger.e("没有搜索到相关数据");
            }
        } else if (rCode == 27) {
            logger.e("搜索失败，请检查网络连接");
        } else if (rCode == 32) {
            logger.e("key验证无效");
        } else {
            logger.e("未知错误");
        }
    }


    /**
     * With no vendor extra the activity shows the user's position and all vendors of the city.
     */
    public static void openLocationActivity(Context context) {
        Intent intent = new Intent(context, LocationActivity.class);
        context.startActivity(intent);
    }

    public static void openLocationActivity(Context context, Vendor vendor) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(VENDOR, vendor);
        context.startActivity(intent);
    }


    /**
     * Carries one vendor into a pool thread; the vendor is captured so the posted UI code labels
     * the right marker.
     */
    private class GeoAddressRunnable implements Runnable {
        private Vendor mVendor;

        public GeoAddressRunnable(Vendor vendor) {
            this.mVendor = vendor;
        }

        @Override
        public void run() {
            try {
                // Searches the vendor's pickup address within the selected city's name; the call
                // is synchronous and throws AMapException, which is printed, leaving that vendor
                // without a marker.
                GeocodeQuery query = new GeocodeQuery(mVendor.fetchAddress, SharedPreferenceUtils.getInstance().getCurrentSelectCity().name);
                List<GeocodeAddress> addresses = mGeocoderSearch.getFromLocationName(query);
                // An empty result also leaves that vendor without a marker and shows no message.
                if (!EmptyUtil.isEmpty(addresses)) {
                    GeocodeAddress geocodeAddress = addresses.get(0);
                    final LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();

                    // Markers and camera moves are done on the main thread through the handler.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            addMarker(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), mVendor.activityTitle, mVendor.vendor + mVendor.fetchAddress);
                            if (isShowSinglePosition) {
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 15));
                            }
                        }
                    });
                }
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }


    }
}
