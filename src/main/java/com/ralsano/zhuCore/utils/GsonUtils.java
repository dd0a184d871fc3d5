/*
 * Wraps one shared Gson instance and returns null for empty JSON text or a null object instead of
 * parsing or serializing it.
 */
package com.ralsano.zhuCore.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return StringUtils.isStringEmpty(json) ? null : gson.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return obj != null ? gson.toJson(obj) : null;
    }

    public static <T> T fromObj(Object obj) {
        return null;
    }
}
