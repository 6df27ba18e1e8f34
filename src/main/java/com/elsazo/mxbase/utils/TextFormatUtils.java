/*
 * Null-safe display text helpers that return a non-null string for null input, except format(text,
 * defaultText), which returns defaultText as given.
 */
package com.elsazo.mxbase.utils;

import android.text.TextUtils;

/**
 * 显示用文本：空值处理、昵称
 */
public class TextFormatUtils {

    /**
     * null 显示为空文本
     */
    public static String format(String text) {
        return text == null ? "" : text;
    }

    /**
     * 空文本（null 或 ""）时显示 defaultText
     */
    public static String format(String text, String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    /**
     * 第一个非空文本；都为空时为空文本
     */
    public static String firstNotEmpty(String... texts) {
        for (String text : texts) {
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return "";
    }

    /**
     * 有昵称显示昵称，否则显示中间四位隐藏的手机号（如 138****5678）
     */
    public static String getNickname(String nickname, String mobilePhone) {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        // Masking applies only to an input of exactly 11 characters, keeping characters 0–2 and
        // 7–10 around "****"; any other length is shown as it is.
        if (mobilePhone != null && mobilePhone.length() == 11) {
            return mobilePhone.substring(0, 3) + "****" + mobilePhone.substring(7);
        }
        return format(mobilePhone);
    }
}
