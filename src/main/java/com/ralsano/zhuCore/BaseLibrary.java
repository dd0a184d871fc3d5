/*
 * Lazily created singleton for process-wide setup: init hands the context to the crash handler,
 * the context provider and the shared preferences manager, then initializes the network utilities.
 */
package com.ralsano.zhuCore;

import android.content.Context;

import com.ralsano.zhuCore.log.CrashHandler;
import com.ralsano.zhuCore.utils.ContextProvider;
import com.ralsano.zhuCore.utils.NetWorkUtils;
import com.ralsano.zhuCore.utils.SharedPreferencesManager;

public class BaseLibrary {
    private static BaseLibrary sInstance;

    private BaseLibrary() {
    }

    public static BaseLibrary getInstance() {
        if (sInstance == null) {
            synchronized (BaseLibrary.class) {
                if (sInstance == null) {
                    sInstance = new BaseLibrary();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called from BaseApplication.onCreate; the four steps run in this order on the given context.
     */
    public void init(Context context) {
        CrashHandler.getInstance().init(context);
        ContextProvider.init(context);
        SharedPreferencesManager.createInstance(context);
        NetWorkUtils.init();
    }
}
