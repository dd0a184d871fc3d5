package com.ralsano.zhuCore.http;

/**
 * Result of a request, delivered on the main thread.
 */
public interface UICallbackListener<T> {
    /**
     * The parsed answer; null when the server answered an empty body.
     */
    void updateUI(T t);

    /**
     * Network errors, HTTP errors and answers that don't parse.
     */
    void onError(Exception e);
}
