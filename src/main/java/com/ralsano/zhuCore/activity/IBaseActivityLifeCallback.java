/*
 * One method for each Activity life-cycle step, with onCreate given the saved state;
 * BaseActivity's static callback is the caller.
 */
package com.ralsano.zhuCore.activity;

import android.os.Bundle;

/**
 * Receives the life-cycle calls of every BaseActivity, after the activity's own handling.
 */
public interface IBaseActivityLifeCallback {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onRestart();

    void onPause();

    void onStop();

    void onDestroy();
}
