/*
 * Application subclass that runs BaseLibrary setup with itself as the context on create, and exits
 * through AppManager on terminate.
 */
package com.ralsano.zhuCore;

import android.app.Application;

import com.ralsano.zhuCore.activity.AppManager;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BaseLibrary.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        AppManager.getInstance().exitApp(this);
    }
}
