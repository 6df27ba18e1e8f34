/*
 * Formats a countdown in milliseconds as zero-padded time.
 */
package com.elsazo.mxbase.utils;

import java.util.Locale;

/**
 * 时长文本
 */
public class TimeUtils {

    /**
     * 倒计时文本：HH:mm:ss（不足 1 小时为 mm:ss），负数按 0
     */
    public static String formatCountDown(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        // For example, 3,725,000 ms is 3725 s, which is 1 h, 2 m and 5 s, giving 01:02:05; hours
        // don't wrap at 24.
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
