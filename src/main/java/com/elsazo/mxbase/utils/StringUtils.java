/*
 * URL-decodes UTF-8 text; malformed escapes such as a lone % throw, and then the input is returned
 * unchanged.
 */
package com.elsazo.mxbase.utils;

import java.net.URLDecoder;

/**
 * 还原 StringCodec.encode 编码过的文本；不是编码文本时原样返回
 */
public class StringUtils {

    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
