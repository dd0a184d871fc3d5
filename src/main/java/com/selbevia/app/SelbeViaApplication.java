/*
 * Sets up application-wide state each time a process of the app starts. App configuration is
 * initialised first. A lifecycle callback registered with BaseActivity saves the shared preference
 * store whenever an activity pauses. Only in the main process, a one-time location lookup fills in
 * the current city when none is stored. Every process that runs this code starts the push message
 * service.
 */
package com.selbevia.app;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.selbevia.app.common.PushMessageService;
import com.selbevia.app.config.AppConfig;
import com.selbevia.app.info.CityInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.selbevia.app.utils.SystemUtils;
import com.ralsano.zhuCore.BaseApplication;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.activity.IBaseActivityLifeCallback;
import com.ralsano.zhuCore.location.LocationManager;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.StringUtils;
import com.ralsano.zhuCore.utils.ToastUtil;

public class SelbeViaApplication extends BaseApplication {

	private Logger logger = new Logger("SelbeViaApplication");

	@Override
	public void onCreate() {

		super.onCreate();

		AppConfig.getInstance().init(this);

		SharedPreferenceUtils.getInstance();

		BaseActivity.initLifeCallback(new IBaseActivityLifeCallback() {

			@Override
			public void onStop() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onPause() {
				// Each pause writes the preference store out, so settings changed on a screen are
				// saved before the user leaves it.
				SharedPreferenceUtils.getInstance().save();
			}

			@Override
			public void onDestroy() {
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {

			}

		});

		logger.i("当前进程：" + SystemUtils.getCurrentProcessName(this));

		// onCreate runs once per process. Location work runs only where the process name equals
		// the package name, which is the main process.
		if (SystemUtils.getCurrentProcessName(this).equals(getPackageName())) {
			createInMainProcess();
		}

		// This runs outside the process check, so any process that creates the application also
		// starts the push service.
		startService(new Intent(this, PushMessageService.class));
	}


	private void createInMainProcess() {
		// Location is requested only when the stored city name is empty, so a city the user
		// already chose is never replaced here.
		if (StringUtils.isStringEmpty(SharedPreferenceUtils.getInstance().getCurrentSelectCity().name)) {
			LocationManager.getInstance().startLocation(new LocationManager.LocationCallBack() {
				@Override
				public void onLocationSuccess(AMapLocation location) {
					// A null location or one with an empty city name is ignored and no city is
					// stored, but location is still stopped below.
					if (location != null && !StringUtils.isStringEmpty(location.getCity())) {
						CityInfo cityInfo = new CityInfo();
						cityInfo.name = location.getCity();
						SharedPreferenceUtils.getInstance()
								.setCurrentSelectCity(cityInfo);
						ToastUtil.showShort("当前定位城市:" + cityInfo.name);
					}
					// Location stops after the first callback, success or failure, so the lookup
					// happens once per startup.
					LocationManager.getInstance().stopLocation();
				}

				@Override
				public void onLocationFailed(String msg) {
					if (!StringUtils.isStringEmpty(msg)) {
						logger.e(msg);
					}
					LocationManager.getInstance().stopLocation();
				}
			});
		}
	}


}
