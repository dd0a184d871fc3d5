package com.ralsano.zhuCore.utils;

import android.widget.Toast;

/**
 ** toast统一工具类<br/>
 **/

public class ToastUtil {
    /**
     * 短时间显示Toast
     *
     * @param msg 显示的内容
     */
    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示Toast
     *
     * @param resId 显示的内容资源ID
     */
    public static void showShort(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     *
     * @param msg 显示的内容
     */
    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /**
     * 长时间显示Toast
     *
     * @param resId 显示的内容资源ID
     */
    public static void showLong(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    /**
     * 以自定义时长显示Toast
     *
     * @param msg      显示的内容
     * @param duration 间隔时长
     */
    public static void show(String msg, int duration) {
        // The application context means no Activity is needed, but Toast must still be created on
        // a thread with a Looper, normally the main thread.
        Toast.makeText(ContextProvider.getApplicationContext(), msg,
                duration).show();
    }

    /**
     * 以自定义时长显示Toast
     *
     * @param msgId    显示的内容资源ID
     * @param duration 间隔时长
     */
    public static void show(int msgId, int duration) {
        Toast.makeText(ContextProvider.getApplicationContext(), msgId,
                duration).show();
    }
}
