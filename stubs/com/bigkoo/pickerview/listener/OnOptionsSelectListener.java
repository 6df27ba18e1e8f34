package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for PickerView's options listener: the picked index of each level (0 for levels the
 * picker doesn't have) and the view the picker was shown for.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
