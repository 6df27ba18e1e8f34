/*
 * On each broadcast, hands a task to the main thread that reads connectivity once and calls every
 * registered listener that is still alive. Listeners sit in one static list shared by all receiver
 * instances and are held weakly, so registering does not keep a listener alive.
 */
package com.elsazo.mxbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elsazo.mxbase.utils.LogUtils;
import com.elsazo.mxbase.utils.NetworkUtils;
import com.elsazo.threadpool.ThreadPoolManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 监听网络状态变化
 */
public class NetStateReceiver extends BroadcastReceiver {
    /**
     * Entries whose listener has been collected are skipped during notification but stay in the
     * list.
     */
    private static List<WeakReference<NetStateListener>> listeners = new ArrayList<>();

    private void notifyListeners() {
        boolean isConnected = NetworkUtils.getInstance().isConnected();
        // Iterating a copy lets a callback add or remove listeners without a
        // ConcurrentModificationException.
        for (WeakReference<NetStateListener> reference : new ArrayList<>(listeners)) {
            if (reference.get() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11 及以上不传网络类型，使用 -1
                    reference.get().onNetStateChanged(-1, isConnected);
                } else {
                    reference.get().onNetStateChanged(NetworkUtils.getInstance().getNetworkType(), isConnected);
                }
            }
        }
    }

    public static void removeListener(NetStateListener listener) {
        if (listener != null) {
            WeakReference<NetStateListener> toRemove = null;
            for (WeakReference<NetStateListener> reference : listeners) {
                // Matches by equals on the referent and removes only the first match; if none
                // matches, remove(null) finds no null entry and the list is unchanged.
                if (listener.equals(reference.get())) {
                    toRemove = reference;
                    break;
                }
            }
            listeners.remove(toRemove);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.log("test", "net change");
        // Listener callbacks go through ThreadPoolManager.postToMain rather than running inside
        // onReceive.
        ThreadPoolManager.getInstance().postToMain(this::notifyListeners);
    }

    public static void addListener(NetStateListener listener) {
        if (listener != null) {
            // Adding the same listener twice makes two entries, so a single removeListener call
            // leaves it still notified once per change.
            listeners.add(new WeakReference<>(listener));
        }
    }

    public interface NetStateListener {

        void onNetStateChanged(int networkType, boolean isAvailable);
    }

}
