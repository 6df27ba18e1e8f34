/*
 * Opens the dialer with a number filled in.
 */
package com.elsazo.mxbase.utils;

import android.content.Intent;
import android.net.Uri;

import com.elsazo.mxbase.MxBase;

/**
 * 电话
 */
public class PhoneUtils {

    /**
     * 打开拨号界面并填入号码（不直接拨出）
     */
    public static void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MxBase.getApplication().startActivity(intent);
    }
}
