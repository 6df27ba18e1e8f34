/*
 * Reports whether the active network is connected and gives its legacy ConnectivityManager type,
 * using the application's connectivity service behind one shared instance.
 */
package com.elsazo.mxbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elsazo.mxbase.MxBase;

/**
 * 网络状态
 */
public class NetworkUtils {

    private static final NetworkUtils INSTANCE = new NetworkUtils();

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MxBase.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a missing active network both make isConnected return false and
        // getNetworkType return -1.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager.TYPE_*；无网络时为 -1
     */
    public int getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info == null ? -1 : info.getType();
    }
}
