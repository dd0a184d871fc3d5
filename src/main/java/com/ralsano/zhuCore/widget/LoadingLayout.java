/*
 * Inflates layout_common_loading into itself and shows or hides its tip, running the
 * rotate_forever animation on the image while the status is loading.
 */
package com.ralsano.zhuCore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.ralsano.zhuCore.R;

/**
 * Shows the spinning loading tip of layout_common_loading while something loads.
 */
public class LoadingLayout extends FrameLayout {

    public enum Status {
        /**
         * Any status other than loading hides the tip.
         */
        loading, loading_success
    }

    private View mTip;
    private View mLoadingImage;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_common_loading, this, true);
        mTip = findViewById(R.id.rl_tip);
        mLoadingImage = findViewById(R.id.tip_iv_loading);
        // Starts hidden, so the tip shows only after setLoadingStatus(loading).
        setLoadingStatus(Status.loading_success);
    }

    public void setLoadingStatus(Status status) {
        if (status == Status.loading) {
            mTip.setVisibility(VISIBLE);
            // A fresh animation is loaded on every loading call, which restarts the spin.
            mLoadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever));
        } else {
            // Cleared before hiding, so the animation stops as well.
            mLoadingImage.clearAnimation();
            mTip.setVisibility(GONE);
        }
    }
}
