/*
 * Registers each screen with AppManager on create and drops it on destroy, and forwards every
 * life-cycle step to one static callback shared by all screens. The callback runs after super and
 * gets no reference to the activity, so it can't tell which screen called it. The screen also
 * hands out the application-wide Volley queue and image loader held by ZhuHttpRequest.
 */
package com.ralsano.zhuCore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ralsano.zhuCore.http.ZhuHttpRequest;

/**
 * Base of every screen: registers itself with AppManager and reports its life cycle to the one
 * callback set by initLifeCallback.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Static, so the last initLifeCallback call applies to every activity, old and new; setting
     * null turns forwarding off.
     */
    private static IBaseActivityLifeCallback sLifeCallback;

    public static void initLifeCallback(IBaseActivityLifeCallback lifeCallback) {
        sLifeCallback = lifeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        if (sLifeCallback != null)
            sLifeCallback.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sLifeCallback != null)
            sLifeCallback.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sLifeCallback != null)
            sLifeCallback.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (sLifeCallback != null)
            sLifeCallback.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sLifeCallback != null)
            sLifeCallback.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sLifeCallback != null)
            sLifeCallback.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing here keeps exitApp from holding or finishing an activity that is already
        // destroyed.
        AppManager.getInstance().removeActivity(this);
        if (sLifeCallback != null)
            sLifeCallback.onDestroy();
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * The queue is keyed on the application context, so every activity gets the same queue.
     */
    public RequestQueue getRequestQueue() {
        return ZhuHttpRequest.getRequestQueue(this);
    }

    public ImageLoader getImageLoader() {
        return ZhuHttpRequest.getImageLoader(this);
    }
}
