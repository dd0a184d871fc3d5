/*
 * Applies three fixed colour resources to a SwipeRefreshLayout, whose spinner cycles through them
 * in order.
 */
package com.selbevia.app.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.selbevia.app.R;

public class UIUtils {
    /**
     * The app's colours for the refresh spinner.
     */
    public static void setColorSchemeResources(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.green_main, R.color.pinkff9797, R.color.common_green);
    }
}
