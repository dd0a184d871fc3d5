/*
 * Two device lookups. One finds the current process's name in the running-process list. The other
 * reads a device id from telephony, falling back to ANDROID_ID, using ContextProvider's context.
 */
package com.selbevia.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralsano.zhuCore.utils.ContextProvider;
import com.ralsano.zhuCore.utils.StringUtils;

import java.util.List;

public class SystemUtils {

    /**
     * The name of the current process, "" when it is not found.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; in that case, or when no entry has this pid, the
        // result is "".
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid() && info.processName != null) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * The device id, or ANDROID_ID where the IMEI can't be read.
     */
    public static String getIMEI() {
        // ContextProvider.init must have run first, or this context is null.
        Context context = ContextProvider.getApplicationContext();
        String imei = null;
        try {
            // getDeviceId throws SecurityException without the phone-state permission; that is
            // caught and treated as no id.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        // Both null and "" fall through to ANDROID_ID.
        if (StringUtils.isStringEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }
}
