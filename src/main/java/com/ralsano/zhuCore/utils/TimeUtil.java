/*
 * Formats a positive millisecond time as a year-month-day date in the default time zone; zero or
 * negative gives an empty string.
 */
package com.ralsano.zhuCore.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 ** 时间格式化相关工具类<br/>
 **/

public class TimeUtil {
    public static String format(long time) {
        String strTime = "";
        if (time > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            strTime = sdf.format(new Date(time));
        }

        return strTime;
    }
}
