/*
 * Shows short toasts on the main thread.
 */
package com.elsazo.mxbase.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elsazo.mxbase.MxBase;

/**
 * 短时提示；可在任意线程调用，空文本不提示
 */
public class ToastUtils {

    /**
     * Handler bound to the main looper, created when the class loads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Calls from other threads are re-posted to the main thread, where the same check then
        // passes and the toast is shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MxBase.getApplication(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> show(msg));
        }
    }

    public static void show(int stringRes) {
        show(MxBase.getApplication().getString(stringRes));
    }
}
