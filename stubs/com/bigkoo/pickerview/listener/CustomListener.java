package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for PickerView's custom-layout hook: called with the inflated layout, where the app
 * wires its own buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
