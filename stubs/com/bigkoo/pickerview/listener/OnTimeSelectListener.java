package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for PickerView's date listener: the picked date and the view the picker was shown for.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
