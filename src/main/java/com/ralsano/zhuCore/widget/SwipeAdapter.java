/*
 * Holds a list adapter, a load-more listener and two flags, which getViewSwipe checks for each
 * bound row.
 */
package com.ralsano.zhuCore.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Asks for the next page when a list's last row is bound. The list's own adapter reports each row
 * through getViewSwipe.
 */
public class SwipeAdapter<T extends Adapter> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private T mAdapter;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mHasMore;
    private boolean mMoreLoading;

    public void setAdapter(T adapter) {
        mAdapter = adapter;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        // Both flags start false, so nothing is asked for until setHasMore(true);
        // setHasMore(false) stops further requests.
        mHasMore = hasMore;
    }

    public void setMoreLoading(boolean moreLoading) {
        mMoreLoading = moreLoading;
    }

    /**
     * Asks once for more when the last row is bound while more exist and none is loading; the
     * caller clears the loading state with setMoreLoading(false) when the page arrives.
     */
    public void getViewSwipe(int position, View convertView, ViewGroup parent) {
        // Example: with 20 rows, binding row 19 triggers the request. An empty adapter gives -1,
        // which no row matches.
        if (mAdapter != null && position == mAdapter.getCount() - 1 && mHasMore && !mMoreLoading
                && mLoadMoreListener != null) {
            // Set before the call, so binding the last row again while the page loads doesn't ask
            // a second time.
            mMoreLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
