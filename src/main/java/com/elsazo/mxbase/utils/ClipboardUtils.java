/*
 * Puts plain text on the system clipboard under the label "text", replacing whatever was there.
 */
package com.elsazo.mxbase.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.elsazo.mxbase.MxBase;

/**
 * 剪贴板
 */
public class ClipboardUtils {

    public static void copy(String text) {
        ClipboardManager manager = (ClipboardManager) MxBase.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
