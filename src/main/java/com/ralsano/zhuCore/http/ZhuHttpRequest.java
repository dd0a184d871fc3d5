/*
 * Shared base of requests. Static state holds the base URL, the one Volley queue tied to an
 * application context, and an image loader built on that queue. Instance hooks let each Api set
 * its path, parse type, body, headers and cache time. ZhuPostRequest reads these hooks when it
 * builds a request and when it parses the answer, so setCommonBaseUrl must run before the first
 * execute.
 */
package com.ralsano.zhuCore.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * What all requests share: the common base URL, one Volley queue and image loader for the
 * application, and the hooks each Api overrides.
 */
public abstract class ZhuHttpRequest {
    /**
     * LruCache's default sizeOf counts entries, so this holds at most 20 bitmaps, whatever their
     * size.
     */
    private static final int IMAGE_CACHE_SIZE = 20;
    /**
     * One minute, 60 × 1000 ms.
     */
    private static final long DEFAULT_CACHE_TIME = 60 * 1000;

    private static String sCommonBaseUrl;
    private static Context sQueueContext;
    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;

    protected Context mContext;

    protected ZhuHttpRequest(Context context) {
        mContext = context;
    }

    protected abstract Type getParseType();

    protected abstract String getUrlPath();

    /**
     * How long in ms an answer is reused for the same path and body; 0 never caches.
     */
    protected long getCacheTime() {
        return DEFAULT_CACHE_TIME;
    }

    /**
     * The JSON body, none by default.
     */
    protected String getRequestParams() {
        return null;
    }

    /**
     * Adds this request's headers to the given map and returns it.
     */
    protected Map<String, String> getRequestHeaders(Map<String, String> header) {
        return header;
    }

    /**
     * Sees the response headers, on the network thread, before the body is parsed.
     */
    protected void getResponseHeader(Map<String, String> header) {
    }

    public static void setCommonBaseUrl(String baseUrl) {
        sCommonBaseUrl = baseUrl;
    }

    public static String getCommonBaseUrl() {
        return sCommonBaseUrl;
    }

    /**
     * Created on the first call of an application; a new application gets a new queue.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        Context application = context.getApplicationContext();
        // Contexts are compared by identity. A different application stops the old queue's threads
        // and drops the image loader, because that loader was built on the old queue.
        if (sRequestQueue == null || sQueueContext != application) {
            if (sRequestQueue != null) {
                sRequestQueue.stop();
            }
            sQueueContext = application;
            sRequestQueue = Volley.newRequestQueue(application);
            sImageLoader = null;
        }
        return sRequestQueue;
    }

    public static synchronized ImageLoader getImageLoader(Context context) {
        // Fetching the queue first may reset sImageLoader, so the check below sees null and builds
        // a loader on the current queue. Both methods hold the class lock, so this nested call
        // doesn't block.
        RequestQueue queue = getRequestQueue(context);
        if (sImageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<>(IMAGE_CACHE_SIZE);
            sImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return sImageLoader;
    }
}
