/*
 * A single click listener that forwards each click to the listener registered under the current
 * key, so a view's behaviour changes when the key changes.
 */
package com.elsazo.luckycup.module.common;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ClickDispatcher implements View.OnClickListener {

    private final Map<String, View.OnClickListener> listeners = new HashMap<>();

    private String currentKey;

    public void setCurrentKey(String key) {
        this.currentKey = key;
    }

    @Override
    public void onClick(View v) {
        // With no key, or no listener for it, the click is dropped.
        if (currentKey == null) {
            return;
        }
        View.OnClickListener listener = listeners.get(currentKey);
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void addListener(String key, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(key)) {
            listeners.put(key, listener);
        }
    }
}
