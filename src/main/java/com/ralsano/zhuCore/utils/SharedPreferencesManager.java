/*
 * Static getters and setters over one private preferences file held by a single instance.
 * createInstance must run first, because every call reads sInstance.
 */
package com.ralsano.zhuCore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole app, created by BaseLibrary before any read or write.
 */
public class SharedPreferencesManager {
    private static final String PREFERENCES_NAME = "zhu_core_preferences";

    private static SharedPreferencesManager sInstance;

    private final SharedPreferences mPreferences;

    private SharedPreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void createInstance(Context context) {
        // Calling this again replaces the instance but opens the same file name.
        sInstance = new SharedPreferencesManager(context);
    }

    public static String getString(String key, String defValue) {
        // The default comes back when the key is missing; a key stored with another type throws
        // ClassCastException.
        return sInstance.mPreferences.getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sInstance.mPreferences.getLong(key, defValue);
    }

    /**
     * Written at once; callers write from a background thread.
     */
    public static void putString(String key, String value) {
        // Each put opens and commits its own editor, so several values are written one by one, not
        // together.
        sInstance.mPreferences.edit().putString(key, value).commit();
    }

    public static void putLong(String key, long value) {
        sInstance.mPreferences.edit().putLong(key, value).commit();
    }
}
