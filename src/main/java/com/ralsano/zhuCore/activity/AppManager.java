/*
 * Keeps a list of live activities, added in BaseActivity.onCreate and removed in onDestroy, so
 * that exitApp can finish them all before it kills the process. The single instance is built
 * lazily under the class lock. The list itself has no lock and is changed only from those
 * life-cycle calls.
 */
package com.ralsano.zhuCore.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open BaseActivities so that the whole app can be closed at once.
 */
public class AppManager {
    private static AppManager sInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open BaseActivity, then ends the process without System.exit.
     */
    public void exitApp(Context context) {
        // Iterates over a copy, so a removeActivity reached while the loop is finishing activities
        // can't change the list it walks.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
        Process.killProcess(Process.myPid());
    }
}
