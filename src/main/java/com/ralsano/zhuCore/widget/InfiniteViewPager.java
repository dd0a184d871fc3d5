/*
 * Posts one self-repeating task that moves to the next page with a smooth scroll. setAdapter and
 * startAutoPage start or restart it; stopAutoPage and detaching end it.
 */
package com.ralsano.zhuCore.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that pages on by itself every few seconds while it holds two or more pages.
 */
public class InfiniteViewPager extends ViewPager {
    private static final long AUTO_PAGE_INTERVAL = 4000;

    private final Runnable mAutoPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter or fewer than two pages the task doesn't repost, so paging stays off
            // until startAutoPage or setAdapter runs.
            if (adapter != null && adapter.getCount() >= 2) {
                setCurrentItem(getCurrentItem() + 1, true);
                postDelayed(this, AUTO_PAGE_INTERVAL);
            }
        }
    };

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        startAutoPage();
    }

    public void startAutoPage() {
        // Removing first keeps a second call from running two chains at once.
        removeCallbacks(mAutoPage);
        postDelayed(mAutoPage, AUTO_PAGE_INTERVAL);
    }

    public void stopAutoPage() {
        removeCallbacks(mAutoPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching, so the view holds no queued task once it is off screen.
        stopAutoPage();
        super.onDetachedFromWindow();
    }
}
