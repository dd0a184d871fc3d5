/*
 * Runs network-based position updates through the AMap location proxy and passes each result to
 * one caller-supplied callback. A single lazily created instance holds the callback and listener.
 * The proxy is a static field that is obtained on start, and destroyed and cleared on stop. Call
 * startLocation before stopLocation, because stop unregisters the listener that start stored. A
 * fix becomes a success call when the AMap error code is zero, and a failure call with the error
 * message otherwise.
 */
package com.ralsano.zhuCore.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ralsano.zhuCore.utils.ContextProvider;

public class LocationManager {

	private static LocationManager sInstance;

	private static LocationManagerProxy sLocationManagerProxy;

	private LocationCallBack mLocationCallBack;

	private LocationListener mLocationListener;

	private LocationManager() {

	}

	public static LocationManager getInstance() {
		if (null == sInstance) {
			sInstance = new LocationManager();
		}
		return sInstance;
	}

	/**
	 * 启动定位
	 */
	public void startLocation(LocationCallBack mLocationCallBack) {
		this.mLocationCallBack = mLocationCallBack;
		mLocationListener = new LocationListener();

		// The same proxy is reused across starts until stopLocation clears it, after which the
		// next start fetches one again.
		if (null == sLocationManagerProxy)
			sLocationManagerProxy = LocationManagerProxy
					.getInstance(ContextProvider.getApplicationContext());
		// 请求网络定位，间隔-1，最小距离15，并关闭GPS
		sLocationManagerProxy.requestLocationData("lbs",
				-1, 15, mLocationListener);
		sLocationManagerProxy.setGpsEnable(false);
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		if (null != sLocationManagerProxy) {
			sLocationManagerProxy.removeUpdates(mLocationListener);
			sLocationManagerProxy.destroy();
		}
		sLocationManagerProxy = null;
	}

	private class LocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null location also counts as a failure and is reported with a null message.
			if (null != location
					&& location.getAMapException().getErrorCode() == 0) {
				if (null != mLocationCallBack)
					mLocationCallBack.onLocationSuccess(location);
			} else {
				if (null != mLocationCallBack)
					mLocationCallBack.onLocationFailed(location != null ? location
							.getAMapException().getErrorMessage() : null);
			}
		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	public interface LocationCallBack {
		public void onLocationSuccess(AMapLocation location);

		public void onLocationFailed(String errorMsg);
	}
}
