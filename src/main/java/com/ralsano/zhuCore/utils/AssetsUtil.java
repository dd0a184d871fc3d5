/*
 * Reads files bundled in the app's assets through the application context from ContextProvider.
 * The opened stream goes to IoUtil, which reads it as one UTF-8 string, as raw bytes or as a list
 * of lines. Each method closes the stream in a finally block, and a failure to open or read is
 * thrown to the caller.
 */
package com.ralsano.zhuCore.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.List;

/**
 * Assets相关工具类
 */
public class AssetsUtil {

    /**
     * 读取assets文本数据成字符串
     */
    public static String readAllAsString(String assetsPath)
            throws Exception {
        Context context = ContextProvider.getApplicationContext();
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(assetsPath);
            return IoUtil.readAllAsString(is);
        } finally {
            // Runs even when open fails and the stream is still null, which IoUtil.close accepts;
            // errors from close are printed, not thrown.
            IoUtil.close(is);
        }
    }

    /**
     * 读取全部数据
     */
    public static byte[] readAll(String assetsPath) throws Exception {
        byte[] result = null;

        Context context = ContextProvider.getApplicationContext();
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(assetsPath);
            result = IoUtil.readAll(is);
        } finally {
            IoUtil.close(is);
        }

        return result;
    }

    /**
     * 读取所有行字符串
     */
    public static List<String> readAllLines(String assetsPath)
            throws Exception {
        List<String> result = null;
        Context context = ContextProvider.getApplicationContext();
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(assetsPath);
            result = IoUtil.readAllLines(is);
        } finally {
            IoUtil.close(is);
        }
        return result;
    }
}
