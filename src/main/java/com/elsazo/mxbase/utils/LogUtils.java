/*
 * Writes debug-level logs only while MxBase.debug is set; String.valueOf turns a null message into
 * "null" before it reaches Log.d.
 */
package com.elsazo.mxbase.utils;

import android.util.Log;

import com.elsazo.mxbase.MxBase;

/**
 * 调试日志：只在 MxBase.debug 时输出
 */
public class LogUtils {

    private static final String TAG = "MxBase";

    public static void log(String tag, String msg) {
        if (MxBase.debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }
}
