/*
 * Shows the splash screen while start-up tasks run in parallel: the city list into
 * Constant.sCityList, app constants into Constant.constant if it is empty, user extend info into
 * Constant.currentUserExtendInfo, and a location request. When a located city arrives after the
 * city list and user info, it is saved as the current city; MainActivity is then opened through
 * postDelayed, which pads the wait so the splash lasts at least WAITING_TIME from initData. If
 * location fails or gives no city, MainActivity opens without saving one, and if the lists are
 * late a timer polls for them for a few seconds.
 */
package com.selbevia.app.ui;

import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.selbevia.app.R;
import com.selbevia.app.api.GetCityListApi;
import com.selbevia.app.api.GetConstListApi;
import com.selbevia.app.api.GetUserExtendInfoApi;
import com.selbevia.app.common.Constant;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.CityInfo;
import com.selbevia.app.info.ConstantInfo;
import com.selbevia.app.info.UserExtendInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.selbevia.app.utils.SystemUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.location.LocationManager;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.StringUtils;
import com.ralsano.zhuCore.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ Description 欢迎界面
 */
public class SplashActivity extends BaseActivity{

    private Logger logger = new Logger(SplashActivity.class.getSimpleName());

    /**
     * Set at the start of initData; every delay calculation measures from it.
     */
    private long mStartTime;
    private static final long WAITING_TIME = 3000;

    private Handler mHandler;

    private Timer mTimer;

    /**
     * Local copy of the fetched cities, read by the location callback and the polling timer to
     * decide whether the list has arrived.
     */
    private ArrayList<CityInfo> cityList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initData();
    }

    /**
     * Leaving the splash early drops the pending open of MainActivity, the wait for the lists and
     * the location request.
     */
    @Override
    protected void onDestroy() {
        LocationManager.getInstance().stopLocation();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initData() {
        mStartTime = System.currentTimeMillis();
        // Bound to the main looper so runnables posted from the Timer's background thread run on
        // the UI thread.
        mHandler = new Handler(getMainLooper());
        requestCityList();
        loadLocationCity();
        requestAppConstList();
        requestUserExtendInfo();
    }

    private void requestUserExtendInfo() {
        GetUserExtendInfoApi api = new GetUserExtendInfoApi(this, new UICallbackListener<UserExtendInfo>() {
            @Override
            public void updateUI(UserExtendInfo userExtendInfo) {
                // Any reply, even null, or an error leaves currentUserExtendInfo non-null, which
                // is one of the two conditions the location path waits for.
                if(userExtendInfo != null) {
                    Constant.currentUserExtendInfo = userExtendInfo;
                } else {
                    Constant.currentUserExtendInfo = new UserExtendInfo();
                }
            }

            @Override
            public void onError(Exception e) {
                Constant.currentUserExtendInfo = new UserExtendInfo();
                logger.e(e.toString());
            }
        });
        api.setImei(SystemUtils.getIMEI());
        api.execute();
    }

    private void requestCityList() {
        GetCityListApi api = new GetCityListApi(this, new UICallbackListener<BaseListInfo<CityInfo>>() {
            @Override
            public void updateUI(BaseListInfo<CityInfo> cityInfoBaseListInfo) {
                // A null reply or null content leaves both lists unchanged, so the location path
                // keeps waiting or times out.
                if(cityInfoBaseListInfo != null && cityInfoBaseListInfo.content != null) {
                    cityList.clear();
                    cityList.addAll(cityInfoBaseListInfo.content);
                    Constant.sCityList.clear();
                    Constant.sCityList.addAll(cityList);
                }
            }

            @Override
            public void onError(Exception e) {
                if(e != null && e.getLocalizedMessage() != null) {
                    logger.e(e.getLocalizedMessage());
                }
            }
        });
        api.execute();
    }

    private void loadLocationCity() {
        LocationManager.getInstance().startLocation(new LocationManager.LocationCallBack() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                if(aMapLocation != null && !StringUtils.isStringEmpty(aMapLocation.getCity())) {
                    final String city = aMapLocation.getCity();
                    // Both the city list and user extend info must be present; otherwise the name
                    // is held and polled for.
                    if(cityList != null && cityList.size() > 0 && Constant.currentUserExtendInfo != null) {
                        setCurrentCity(city);
                    } else {
                        //网络还没请求回来 等待Api回应
                        tryWaiting(city);
                    }
                } else {
                    // Example: a callback 1200 ms after start gives a delay of 1800 ms; one after
                    // 3500 ms gives 0.
                    long elapsedTime = System.currentTimeMillis() - mStartTime;
                    postDelayed(elapsedTime > WAITING_TIME ? 0 : WAITING_TIME - elapsedTime);
                }
                LocationManager.getInstance().stopLocation();
            }

            @Override
            public void onLocationFailed(String errorMsg) {
                logger.e(errorMsg);
                long elapsedTime = System.currentTimeMillis() - mStartTime;
                postDelayed(elapsedTime > WAITING_TIME ? 0 : WAITING_TIME - elapsedTime);
                LocationManager.getInstance().stopLocation();
            }
        });
    }

    /**
     * Drops the last character of the located name before the lookup, so a three-character name
     * becomes two; an unmatched name is still saved, with id 0.
     */
    private void setCurrentCity(String cityOriginName) {
        CityInfo info = new CityInfo();
        info.name = cityOriginName.substring(0, cityOriginName.length() - 1);
        info.id = getCityId(cityList, info.name);
        SharedPreferenceUtils.getInstance().setCurrentSelectCity(info);
        ToastUtil.showShort("当前定位城市:" + info.name);
        long elapsedTime = System.currentTimeMillis() - mStartTime;
        postDelayed(elapsedTime > WAITING_TIME ? 0 : WAITING_TIME - elapsedTime);
    }

    /**
     * Polls once a second, starting after 1 s. Ticks with count 0 to 3, at 1, 2, 3 and 4 s, check
     * whether both lists have arrived; the tick at 5 s sees count 4 and opens MainActivity at once
     * with no city saved. setCurrentCity is posted to mHandler rather than called on the timer
     * thread.
     */
    private void tryWaiting(final String city) {
        final Timer timer = new Timer();
        // Kept in a field so onDestroy can cancel it.
        mTimer = timer;
        timer.scheduleAtFixedRate(new TimerTask() {
            int count = 0;
            @Override
            public void run() {
                if(count > 3) {
                    postDelayed(0);
                    timer.cancel();
                } else {
                    if(cityList != null && cityList.size() > 0 && Constant.currentUserExtendInfo != null) {
                        timer.cancel();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setCurrentCity(city);
                            }
                        });
                    }
                    ++count;
                }
            }
        }, 1000, 1000);
    }

    /**
     * Exact-match lookup returning 0 when the name is absent or the list is empty.
     */
    private long getCityId(ArrayList<CityInfo> cityList, String name) {
        for (CityInfo cityInfo : cityList) {
            if(cityInfo.name.equals(name)) {
                return cityInfo.id;
            }
        }
        return 0;
    }

    private void requestAppConstList() {
        // Skips the request when the constants are already filled in this process.
        if(Constant.constant.size() <= 0) {
            GetConstListApi constListApi = new GetConstListApi(this, new UICallbackListener<BaseListInfo<ConstantInfo>>() {
                @Override
                public void updateUI(BaseListInfo<ConstantInfo> constantListInfo) {
                    logger.v("请求常量集合api成功");
                    if (constantListInfo != null && constantListInfo.content != null) {
                        for (ConstantInfo info : constantListInfo.content) {
                            Constant.constant.put(info.id, info.str);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    if(e != null && e.getLocalizedMessage() != null) {
                        logger.e(e.getLocalizedMessage());
                    }
                }
            });
            constListApi.execute();
        }
    }

    /**
     * Opens MainActivity and finishes the splash after delayTime ms on the main thread; onDestroy
     * removes it if the splash closes first.
     */
    private void postDelayed(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.open(SplashActivity.this);
                SplashActivity.this.finish();
            }
        }, delayTime);
    }
}
