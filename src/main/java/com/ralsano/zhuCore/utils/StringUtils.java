/*
 * Two null-safe text checks: " \t" is blank but not empty, and trim treats only characters up to
 * U+0020 as white space.
 */
package com.ralsano.zhuCore.utils;

public class StringUtils {
    /**
     * True for null or "".
     */
    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null or text of white space only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
