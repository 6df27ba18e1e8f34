/*
 * Lazily creates one wrapper around the private "mx_prefs" SharedPreferences file and offers
 * string and boolean reads and writes.
 */
package com.elsazo.mxbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsazo.mxbase.MxBase;

/**
 * 应用的 SharedPreferences（文件名 mx_prefs）
 */
public class SharedPrefs {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SharedPrefs instance;
    private final SharedPreferences preferences;

    private SharedPrefs(Context context) {
        preferences = context.getSharedPreferences("mx_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance() {
        // The unsynchronized first check keeps later calls free of the lock, and the second check
        // inside the lock stops two racing threads from both constructing an instance.
        if (instance == null) {
            synchronized (SharedPrefs.class) {
                if (instance == null) {
                    instance = new SharedPrefs(MxBase.getApplication());
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
