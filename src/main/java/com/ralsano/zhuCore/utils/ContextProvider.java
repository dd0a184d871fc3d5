/*
 * Stores the application context of whatever context init receives; getApplicationContext returns
 * null until init has run.
 */
package com.ralsano.zhuCore.utils;

import android.content.Context;

/**
 * Holds the application context for helpers that are called without one.
 */
public class ContextProvider {
    private static Context sApplicationContext;

    public static void init(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
