/*
 * Copies a text to the clipboard by posting the copy onto the main thread through the shared
 * thread pool manager.
 */
package com.elsazo.luckycup.core;

import com.elsazo.mxbase.utils.ClipboardUtils;
import com.elsazo.threadpool.ThreadPoolManager;

/**
 * 调试包崩溃时把错误信息放到剪贴板，便于直接粘贴发出；剪贴板要在主线程操作，所以投递到主线程。
 */
public class CopyUploader {

    public static void postCopy(String text) {
        ThreadPoolManager.getInstance().postToMain(() -> ClipboardUtils.copy(text));
    }
}
