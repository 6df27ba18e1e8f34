/*
 * Writes Android log lines under one fixed tag at info, debug, warn or error level. When arguments
 * are passed, the message goes through String.format; otherwise it is written as given, and a null
 * message becomes the text "null". The Format-suffixed methods only forward to their plain
 * counterparts.
 */
package com.elsazo.luckycup.base;

import android.util.Log;

/**
 * 应用日志，标签 LuckyCup。带参数时按 String.format 格式化（%s 等），不带参数时原样输出。
 * xxxFormat 与 xxx 相同，只是名字写明了要格式化。
 */
public class AppLogger {

    private static final String TAG = "LuckyCup";

    public static void log(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void logFormat(String format, Object... args) {
        log(format, args);
    }

    /**
     * Unlike error(String, Object...), this never formats, so a literal % in the message is
     * printed as is.
     */
    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void debugFormat(String format, Object... args) {
        debug(format, args);
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void infoFormat(String format, Object... args) {
        info(format, args);
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    /**
     * Logs the throwable's toString as the message, followed by its stack trace.
     */
    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    /**
     * Without arguments the message is never parsed as a pattern, so "100%" logs unchanged. With
     * arguments, a malformed pattern makes String.format throw IllegalFormatException.
     */
    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(message);
        }
        return String.format(message, args);
    }
}
