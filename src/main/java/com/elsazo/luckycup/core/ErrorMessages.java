/*
 * Maps API error codes to user-facing messages and marks the codes that callers may skip showing.
 */
package com.elsazo.luckycup.core;

/**
 * 接口错误码对应的提示文字。
 * 401（未登录）、4002 / 4003（请求时间或签名失效，需重新同步服务器时间）由 ApiObserver 统一处理，
 * 页面不必各自处理，即 isIgnorableError。
 */
public class ErrorMessages {

    public static boolean isIgnorableError(int code) {
        return code == 401 || code == 4002 || code == 4003;
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case -1:
                return "网络异常，请稍后重试";
            case 401:
                return "用户未登录";
            case 4002:
                return "请求已过期，请重试";
            case 4003:
                return "请求签名无效，请重试";
            default:
                // Any unlisted code yields the generic text with the code in parentheses; for
                // example, 500 gives the message ending in (500).
                return "请求失败(" + code + ")";
        }
    }
}
