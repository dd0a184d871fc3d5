/*
 * Caches fragments by integer id, so repeated requests for the same id reuse one instance, and
 * creates missing ones by reflection.
 */
package com.selbevia.app.ui;

import android.support.v4.util.LruCache;

import com.ralsano.zhuCore.fragment.BaseFragment;

/**
 * Fragment管理类
 */
public class FragmentManager {
    private static FragmentManager sInstance = null;
    /**
     * Static, so all callers share it; once a fifth id is added, the least recently used fragment
     * is evicted, and a later request for that id builds a new one.
     */
    private static LruCache<Integer, BaseFragment> mFragments = new LruCache<Integer, BaseFragment>(4);

    public static FragmentManager getInstance() {
        if (sInstance == null)
            sInstance = new FragmentManager();
        return sInstance;
    }

    private FragmentManager() {
    }

    public <T extends BaseFragment> T getFragment(int id, Class<T> clazz) {
        T result = null;
        if (mFragments.get(id) != null)
            result = (T) mFragments.get(id);
        else {
            try {
                // Needs a public no-argument constructor; if creation fails, null is returned and
                // nothing is cached.
                result = clazz.newInstance();
                mFragments.put(id, result);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }
}
