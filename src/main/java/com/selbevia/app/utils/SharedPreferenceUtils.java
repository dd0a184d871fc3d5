/*
 * Keeps the login token, username, phone number, selected city and last product-list request time
 * in memory, in one shared instance that is created lazily. The values are loaded from and written
 * to shared preferences on a background IO thread. Setters only mark a dirty flag, and nothing
 * reaches storage until save() posts a write of every field. Login changes notify the Observable
 * observers, while city changes call the single registered OnCitySwitchListener. The first load
 * runs asynchronously, so getters called right after the first getInstance() can still see null, 0
 * or the empty CityInfo.
 */
package com.selbevia.app.utils;

import com.selbevia.app.common.ThreadPoolsFactory;
import com.selbevia.app.info.CityInfo;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.EmptyUtil;
import com.ralsano.zhuCore.utils.SharedPreferencesManager;
import com.ralsano.zhuCore.utils.StringUtils;

import java.util.Observable;

/**
 * 应用的数据管理类，用户保存应用的配置
 * 
 * 
 */
public class SharedPreferenceUtils extends Observable {

    private Logger logger = new Logger("SharedPreferenceUtils");
    private static SharedPreferenceUtils sInstance = null;

    // whether there are unsaved changes
    private boolean mIsChanged;

    private String mToken;
    private String mUserName;
    private String mUserTelNum;
    /**
     * Timestamp in milliseconds; 0, the load default, means no time has been recorded.
     */
    private long mLastRequestProductListTime;
    /**
     * initData fills this same object's id and name in place; setCurrentSelectCity swaps in the
     * caller's object.
     */
    private CityInfo mCurrentSelectCity = new CityInfo();

    private static final String USER_TOKEN = "user_token";
    private static final String USER_NAME = "user_name";
    private static final String USER_TEL_NUM = "user_tel_num";
    private static final String CURRENT_CITY_NAME = "current_city_name";
    private static final String CURRENT_CITY_ID = "current_city_id";
    private static final String LAST_REQUEST_PRODUCTLIST_TIME = "last_request_product_list_time";
    /**
     * Used by initData when storage holds no city.
     */
    private static final long DEFAULT_CITY_ID = 1;
    private static final String DEFAULT_CITY = "呼和浩特";

    private OnCitySwitchListener mCityListener;

    private SharedPreferenceUtils() {
    }

    /**
     * Only the first caller, inside the class lock, creates the instance and starts its background
     * load; later calls return it without locking.
     */
    public static SharedPreferenceUtils getInstance() {
        if (sInstance == null) {
            synchronized (SharedPreferenceUtils.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferenceUtils();
                    sInstance.init();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the values only when both token and username are non-empty; the phone number is taken
     * as given, even if empty. Observers are notified, but nothing is persisted until save() runs.
     */
    public void saveLoginInfo(String token, String username, String usertelnum) {
        if(!StringUtils.isStringEmpty(token) && !StringUtils.isStringEmpty(username)) {
            this.mToken = token;
            this.mUserName = username;
            this.mUserTelNum = usertelnum;
            mIsChanged = true;
            setChanged();
            notifyObservers();
        }
    }


    /**
     * Empty input is ignored; this marks the value dirty but notifies no observers.
     */
    public void setUserTelNum(String userTelNum) {
        if (EmptyUtil.isEmpty(userTelNum)) {
            return;
        }
        this.mUserTelNum = userTelNum;
        mIsChanged = true;
    }

    /**
     * The phone number is kept, and only token and username are cleared.
     */
    public void clearUserInfo(){
        mToken = null;
        mUserName = null;
        mIsChanged = true;
        setChanged();
        notifyObservers();
    }

    public String getToken() {
        return this.mToken;
    }

    public String getUserName() {
        return this.mUserName;
    }

    /**
     * Keeps the caller's object itself, then calls the listener synchronously on the caller's
     * thread; Observable observers are not notified.
     */
    public void setCurrentSelectCity(CityInfo city) {
        if (EmptyUtil.isEmpty(city)) {
            return;
        }
        this.mCurrentSelectCity = city;
        mIsChanged = true;
        if (mCityListener != null) {
            mCityListener.cityChange();
        }
    }

    public void setCitySwitchListener(OnCitySwitchListener listener) {
        this.mCityListener = listener;
    }

    public interface OnCitySwitchListener {
        void cityChange();
    }

    public CityInfo getCurrentSelectCity() {
        return this.mCurrentSelectCity;
    }

    /**
     * Clears the dirty flag, then queues the load; getInstance calls this once when it creates the
     * instance.
     */
    public void init() {
        this.mIsChanged = false;
        ThreadPoolsFactory.postBackgroundIORunnable(new Runnable() {

            @Override
            public void run() {
                initData();
            }

        });
    }

    /**
     * The flag is reset at once, before the queued write runs; saveData reads the fields when it
     * executes, so edits made in between are written too.
     */
    public void save() {
        if (mIsChanged) {
            ThreadPoolsFactory.postBackgroundIORunnable(new Runnable() {
                @Override
                public void run() {
                    saveData();
                }
            });
        }
        mIsChanged = false;
    }

    /**
     * Missing keys give null strings, 0 for the request time, and the default city id and name.
     */
    private void initData() {
        mToken = SharedPreferencesManager.getString(USER_TOKEN, null);
        mUserName = SharedPreferencesManager.getString(USER_NAME, null);
        mUserTelNum = SharedPreferencesManager.getString(USER_TEL_NUM, null);
        mLastRequestProductListTime = SharedPreferencesManager.getLong(LAST_REQUEST_PRODUCTLIST_TIME, 0);

        mCurrentSelectCity.id = SharedPreferencesManager.getLong(CURRENT_CITY_ID, DEFAULT_CITY_ID);
        mCurrentSelectCity.name = SharedPreferencesManager.getString(CURRENT_CITY_NAME, DEFAULT_CITY);

        logger.i("initData()");
        logger.i("mToken set:" + (mToken != null));
        logger.i("mUserName:" + mUserName);
        logger.i("mCurrentSelectCity:" + mCurrentSelectCity.id + "--" + mCurrentSelectCity.name);
    }

    private void saveData() {
        SharedPreferencesManager.putString(USER_TOKEN, mToken);
        SharedPreferencesManager.putString(USER_NAME, mUserName);
        SharedPreferencesManager.putString(USER_TEL_NUM, mUserTelNum);
        SharedPreferencesManager.putLong(CURRENT_CITY_ID, mCurrentSelectCity.id);
        SharedPreferencesManager.putString(CURRENT_CITY_NAME, mCurrentSelectCity.name);
        SharedPreferencesManager.putLong(LAST_REQUEST_PRODUCTLIST_TIME, mLastRequestProductListTime);

        logger.i("saveData()");
        logger.i("mToken set:" + (mToken != null));
        logger.i("mUserName:" + mUserName);
        logger.i("mCurrentSelectCity:" + mCurrentSelectCity.id + "--" + mCurrentSelectCity.name);
    }

    public String getUserTelNum() {
        return mUserTelNum;
    }

    /**
     * When no positive time is stored, returns ten minutes before now; for example, at
     * 1,000,000,000 ms it returns 999,400,000.
     */
    public long getLastRequestProductListTime() {
        if (mLastRequestProductListTime <= 0) {
            return System.currentTimeMillis() - 600 * 1000;
        }
        return mLastRequestProductListTime;
    }

    public void setLastRequestProductListTime(long mLastRequestProductListTime) {
        this.mLastRequestProductListTime = mLastRequestProductListTime;
        mIsChanged = true;
    }

}
