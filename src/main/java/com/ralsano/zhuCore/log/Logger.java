/*
 * Wraps Android logging so that every call is dropped while the shared debug flag is off. Calls
 * with an explicit tag use that tag, and single-argument calls use the tag fixed at construction.
 */
package com.ralsano.zhuCore.log;

import android.util.Log;

import com.ralsano.zhuCore.utils.StringUtils;

/**
 ** 日志工具类<br/>
 **/
public class Logger {

    /**
     * Static, so setIsDebug switches logging for all Logger instances at once; logging stays on
     * until it is set to false.
     */
    private static boolean mIsDebug = true;
    private String mTag = "default_tag";

    /**
     * A null or empty tag, as StringUtils judges it, leaves the default tag in place.
     */
    public Logger(String tag) {
        if (!StringUtils.isStringEmpty(tag))
            this.mTag = tag;
    }

    static public void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public void i(String tag, String msg) {
        if (mIsDebug)
            Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        if (mIsDebug)
            Log.w(tag, msg);
    }

    public void d(String tag, String msg) {
        if (mIsDebug)
            Log.d(tag, msg);
    }

    public void v(String tag, String msg) {
        if (mIsDebug)
            Log.v(tag, msg);
    }

    public void e(String tag, String msg) {
        if (mIsDebug)
            Log.e(tag, msg);
    }

    public void i(String msg) {
        if (mIsDebug)
            Log.i(mTag, msg);
    }

    public void v(String msg) {
        if (mIsDebug)
            Log.v(mTag, msg);
    }

    public void d(String msg) {
        if (mIsDebug)
            Log.d(mTag, msg);
    }

    public void w(String msg) {
        if (mIsDebug)
            Log.w(mTag, msg);
    }

    public void e(String msg) {
        if (mIsDebug)
            Log.e(mTag, msg);
    }

}
