/*
 * URL-encodes text as UTF-8, turning spaces into + and other non-safe bytes into %XX; the catch
 * returns the text unchanged.
 */
package com.elsazo.mxbase.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 上传前的文本编码（UTF-8 URL 编码，表情等字符可原样送达）；StringUtils.format 还原
 */
public class StringCodec {

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
