/*
 * Builds a canonical key=value string from request parameters and passes it to MxSign for the
 * signature. Sorting makes the result depend only on keys and value text, not on the map's
 * iteration order.
 */
package com.elsazo.luckycup.core;

import com.alibaba.fastjson.JSON;
import com.elsazo.sign.MxSign;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名：除 sign 外的非空参数按 key 排序拼成 k1=v1&k2=v2，整串交给 MxSign 签名。
 * 字符串、数字、布尔取其文本，其他值（列表、对象）取 JSON。
 */
public class RequestSigner {

    public static String sign(Map<String, ?> params) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null keys, null values and the sign entry itself are dropped, so re-signing a map
            // that already carries a sign gives the same result.
            if (entry.getKey() != null && entry.getValue() != null && !"sign".equals(entry.getKey())) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            Object value = entry.getValue();
            if (builder.length() > 0) {
                builder.append('&');
            }
            // For example, b=2, a="x" and c=[1] give a=x&b=2&c=[1]: strings, numbers and booleans
            // use their plain text, and the list uses its JSON form.
            builder.append(entry.getKey()).append('=')
                    .append(value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                            ? String.valueOf(value) : JSON.toJSONString(value));
        }
        String content = builder.toString();
        return MxSign.getInstance().signLucky(content, 0, content.length());
    }
}
