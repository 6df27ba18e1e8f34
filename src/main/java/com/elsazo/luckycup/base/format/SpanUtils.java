/*
 * Builds SpannableStrings where every occurrence of the given words gets an absolute pixel size or
 * a foreground color. A null or empty source yields an empty SpannableString, and null or empty
 * words are skipped.
 */
package com.elsazo.luckycup.base.format;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {
    /**
     * 给字符串的某些字符串设置字体大小
     */
    public static SpannableString applySizeSpans(String source, int sizes, String... words) {
        if (TextUtils.isEmpty(source))
            return new SpannableString("");
        SpannableString ssSrc = new SpannableString(source);
        for (String word : words) {
            if (TextUtils.isEmpty(word))
                continue;
            // Matches are found left to right without overlap, because the next search starts at
            // the end of the previous match; e.g. "aa" in "aaaa" is spanned at 0 and 2, but in
            // "aaa" only at 0.
            int offset = source.indexOf(word, 0);
            while (offset >= 0) {
                int end = offset + word.length();
                // Each match gets a new span object, since setting one span instance again would
                // move it rather than add a second range.
                ssSrc.setSpan(new AbsoluteSizeSpan(sizes), offset, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                offset = source.indexOf(word, end);
            }
        }
        return ssSrc;
    }
    /**
     * 给字符串的某些字符串设置字体颜色
     */
    public static SpannableString applyColorSpans(String source, int color, String... words) {
        if (TextUtils.isEmpty(source))
            return new SpannableString("");
        SpannableString ssSrc = new SpannableString(source);
        for (String word : words) {
            if (TextUtils.isEmpty(word))
                continue;
            int offset = source.indexOf(word, 0);
            while (offset >= 0) {
                int end = offset + word.length();
                ssSrc.setSpan(new ForegroundColorSpan(color), offset, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                offset = source.indexOf(word, end);
            }
        }
        return ssSrc;
    }
}
