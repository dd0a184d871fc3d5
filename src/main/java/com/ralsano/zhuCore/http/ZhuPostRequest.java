/*
 * Builds one Volley POST per execute from the subclass hooks and sends it through the shared
 * queue. The parsed answer or the error goes to the listener given at construction. The inner
 * PostRequest reads its outer Api's hooks at set times: URL and body at execute, headers when the
 * request is sent, and response headers and parse type when the answer comes in on the network
 * thread.
 */
package com.ralsano.zhuCore.http;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsano.zhuCore.utils.GsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of every Api: POSTs its JSON body to the common base URL plus its path and parses the answer
 * with Gson into getParseType().
 */
public abstract class ZhuPostRequest<T> extends ZhuHttpRequest {
    private static final int TIMEOUT_MS = 10 * 1000;

    private UICallbackListener<T> mCallbackListener;

    public ZhuPostRequest(Context context, UICallbackListener<T> callbackListener) {
        super(context);
        mCallbackListener = callbackListener;
    }

    public void execute() {
        // Exactly one "/" between the base URL and the path, whichever of them writes it.
        String url = ZhuHttpRequest.getCommonBaseUrl().replaceAll("/+$", "") + "/"
                + getUrlPath().replaceAll("^/+", "");
        PostRequest request = new PostRequest(url, getRequestParams());
        ZhuHttpRequest.getRequestQueue(mContext).add(request);
    }

    private class PostRequest extends Request<T> {
        private final String mBody;

        PostRequest(String url, String body) {
            // The error listener is null because deliverError is overridden to reach the callback
            // instead.
            super(Method.POST, url, null);
            mBody = body;
            setShouldCache(getCacheTime() > 0);
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        }

        @Override
        public String getCacheKey() {
            // Adds the body to the key, so two bodies on one URL, such as {"page":1} and
            // {"page":2}, are cached apart; a null body adds "null".
            return super.getCacheKey() + "\n" + mBody;
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = getRequestHeaders(new HashMap<String, String>());
            // Entries with null values are removed through the iterator, so a hook may put null
            // for an absent header without breaking the loop.
            Iterator<Map.Entry<String, String>> entries = headers.entrySet().iterator();
            while (entries.hasNext()) {
                if (entries.next().getValue() == null) {
                    entries.remove();
                }
            }
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // A cache hit comes through here too, with the stored data and headers. The hook sees
            // the headers even when parsing then fails.
            getResponseHeader(response.headers);
            String body = new String(response.data, StandardCharsets.UTF_8);
            T result;
            try {
                result = GsonUtils.fromJson(body.trim(), getParseType());
            } catch (RuntimeException e) {
                // A Gson failure becomes a ParseError, which Volley passes to deliverError and so
                // on to onError.
                return Response.error(new ParseError(e));
            }
            Cache.Entry entry = null;
            // A null result, as from an empty body, is still delivered but is never cached.
            if (shouldCache() && result != null) {
                entry = new Cache.Entry();
                entry.data = response.data;
                entry.responseHeaders = response.headers;
                entry.allResponseHeaders = response.allHeaders;
                entry.serverDate = System.currentTimeMillis();
                // ttl counts from local time: at 1,000,000 ms with the default 60,000 it is
                // 1,060,000. Because softTtl equals ttl, no stale answer is served while a refresh
                // runs.
                entry.ttl = entry.serverDate + getCacheTime();
                entry.softTtl = entry.ttl;
            }
            return Response.success(result, entry);
        }

        @Override
        protected void deliverResponse(T response) {
            mCallbackListener.updateUI(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            mCallbackListener.onError(error);
        }
    }
}
