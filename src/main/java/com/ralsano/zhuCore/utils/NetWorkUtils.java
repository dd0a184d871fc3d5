/*
 * Reports whether a network is connected and, after init, tells every registered listener of each
 * connectivity broadcast. Listeners live in a static list with no lock, and the receiver reads a
 * copy of it.
 */
package com.ralsano.zhuCore.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Network state, and listeners told of every connectivity change.
 */
public class NetWorkUtils {

    private static final List<OnNetworkChangeListener> sListeners = new ArrayList<>();

    public interface OnNetworkChangeListener {
        void onNetworkChanged();
    }

    /**
     * Registers one receiver on the application context; ContextProvider must be set first.
     */
    public static void init() {
        // Every call registers another receiver, so listeners hear each change once for every call
        // made.
        ContextProvider.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The copy lets a listener unregister itself during its own callback.
                for (OnNetworkChangeListener listener : new ArrayList<>(sListeners)) {
                    listener.onNetworkChanged();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static boolean isNetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ContextProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not available.
        return info != null && info.isConnected();
    }

    public static void registerNetworkChangeListener(OnNetworkChangeListener listener) {
        // Adding a listener twice makes it hear each change twice; unregistering removes one
        // occurrence.
        sListeners.add(listener);
    }

    public static void unregisterNetworkChangeListener(OnNetworkChangeListener listener) {
        sListeners.remove(listener);
    }
}
