/*
 * Looks up string resources through the application context and truncates text for display.
 */
package com.elsazo.mxbase.utils;

import com.elsazo.mxbase.MxBase;

/**
 * 字符串资源与文本截断（按名字查资源 id 的在 com.elsazo.luckycup.base.format.ResourceUtils）
 */
public class ResourceUtils {

    public static String getString(int stringRes) {
        return MxBase.getApplication().getString(stringRes);
    }

    /**
     * 超过 maxLength 个字符时只留前 maxLength 个，withEllipsis 时再接上 "..."；null 为空文本
     */
    public static String ellipsize(String text, int maxLength, boolean withEllipsis) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        // For example, "abcdef" with maxLength 4 gives "abcd..." or "abcd"; the ellipsis is added
        // beyond maxLength, not counted within it.
        return text.substring(0, maxLength) + (withEllipsis ? "..." : "");
    }
}
