/*
 * Inserts a string before the last dot of a URL, after dropping any query.
 */
package com.elsazo.luckycup.base.format;

import android.text.TextUtils;

public class UrlUtils {

    /**
     * 插入字符串到Url文件后缀前面，会去掉?后面的参数
     * 例题 http://xxxx/a.png?xxx=1&xx=2  ->  http://xxxx/a+str.png
     */
    public static String insertBeforeExtension(String url, String str) {
        String fileName = url;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?") && url.contains(".") && url.indexOf(".") < url.indexOf("?")) {
                fileName = url.substring(0, url.indexOf("?"));
            }
        }

        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.contains(".")) {
                StringBuilder sb = new StringBuilder(fileName);
                sb.insert(fileName.lastIndexOf('.'), str);
                return sb.toString();
            }
        }

        // A null or empty url, or one without a dot, comes back unchanged, query included.
        return url;
    }
}
