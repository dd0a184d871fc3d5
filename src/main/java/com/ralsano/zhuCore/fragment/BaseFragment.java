/*
 * Gives fragments view lookup and the host's image loader, using the host that onAttach casts to
 * BaseActivity.
 */
package com.ralsano.zhuCore.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.ralsano.zhuCore.activity.BaseActivity;

/**
 * Base of every tab fragment; its host must be a BaseActivity.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that isn't a BaseActivity fails here with ClassCastException. Before attach,
        // mActivity is null, so getImageLoader can't be used then.
        mActivity = (BaseActivity) context;
    }

    /**
     * Looks the id up in this fragment's view, so it works from onViewCreated on.
     */
    public View findViewByID(int id) {
        return getView().findViewById(id);
    }

    public View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public ImageLoader getImageLoader() {
        return mActivity.getImageLoader();
    }
}
