/*
 * Installs itself as the default uncaught-exception handler and remembers the one it replaced. On
 * a crash it logs while sIsDebug is set, then calls that earlier handler.
 */
package com.ralsano.zhuCore.log;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception while debugging, then hands it on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private static CrashHandler sInstance;

    /**
     * Static and true until setIsDebug(false); one flag is shared by every caller.
     */
    private static boolean sIsDebug = true;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping a second install keeps mDefaultHandler from pointing at this handler, which
        // would then call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (sIsDebug) {
            Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        }
        // With no earlier handler, the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
