/*
 * Resolves the API and H5 base addresses and rewrites or classifies URLs by their host. A
 * non-empty luckycup.server system property overrides both addresses with its scheme and host;
 * otherwise EnvConfig picks the constant. The private helpers find where the scheme-and-host part
 * of an http or https URL ends, and every rewrite keeps whatever follows that point.
 */
package com.elsazo.luckycup.core;

import android.text.TextUtils;

/**
 * 服务器地址与 H5 地址。
 * 系统属性 luckycup.server（完整地址，如 http://127.0.0.1:8080/）指向本机的服务时，接口和 H5 都走它；
 * 没有设置时按 EnvConfig 选的环境取地址。
 */
public class ServerUrls {

    public static final String SERVER_PROPERTY = "luckycup.server";

    private static final String APP_KEY = "luckycup_android";

    private static final String PROD_API = "https://api.company.example";
    private static final String QA_API = "https://qa-api.company.example";
    private static final String DEV_API = "https://dev-api.company.example";
    private static final String PROD_H5 = "https://h5.shop.example";
    private static final String QA_H5 = "https://qa-h5.shop.example";
    private static final String DEV_H5 = "https://dev-h5.shop.example";

    // 应用自己的域名（各环境的接口、H5、协议页都在这些域名下）
    private static final String[] APP_DOMAINS = {"company.example", "shop.example", "app.example", "web.example"};

    /**
     * 接口地址，以 "/" 结尾
     */
    public static String getBaseUrl() {
        return getApiHost() + "/";
    }

    /**
     * 接口签名用的 appId
     */
    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getApiHost() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            return schemeAndHost(server);
        }
        // Dev is checked before QA, and anything else falls to production, which matches
        // EnvConfig's own fallback.
        return EnvConfig.isDevEnv() ? DEV_API : EnvConfig.isQaEnv() ? QA_API : PROD_API;
    }

    public static String getH5Host() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            return schemeAndHost(server);
        }
        return EnvConfig.isDevEnv() ? DEV_H5 : EnvConfig.isQaEnv() ? QA_H5 : PROD_H5;
    }

    /**
     * 把 url 的 scheme+host 换成当前接口地址，路径、参数、锚点不变：
     * https://app.example/policy.html -> {apiHost}/policy.html
     */
    public static String rewriteApiHost(String url) {
        return replaceHost(url, getApiHost());
    }

    /**
     * 应用自己域名下的 H5 url（host 首段为 h5 或以 -h5 结尾）换到当前环境的 H5 地址，
     * 其他 url（外链、mock、短链、app scheme）原样返回
     */
    public static String rewriteH5Host(String url) {
        int hostEnd = hostEnd(url);
        // The first dot-separated label of the host must end in h5, as in qa-h5 or h5. Non-http
        // URLs (hostEnd -1) and hosts that are not the app's own are returned unchanged.
        if (hostEnd < 0 || !isSupported(hostOf(url, hostEnd)) || !hostOf(url, hostEnd).split("\\.")[0].endsWith("h5")) {
            return url;
        }
        // Only the scheme and host are replaced; the path, query and fragment starting at hostEnd
        // are kept.
        return getH5Host() + url.substring(hostEnd);
    }

    /**
     * 是否应用自己的 host（当前接口 / H5 地址，或应用的域名及其子域名）
     */
    public static boolean isSupported(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        // Compares against the bare hosts, with port removed and lower-cased, of the current API
        // and H5 addresses.
        if (host.equals(hostOf(getApiHost(), getApiHost().length()))
                || host.equals(hostOf(getH5Host(), getH5Host().length()))) {
            return true;
        }
        for (String domain : APP_DOMAINS) {
            // Matches the domain itself or any subdomain; the leading dot stops a host that merely
            // ends in the same letters from matching.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * mock 服务的链接（host 以 mock 开头），只用于联调，不打开
     */
    public static boolean isMock(String url) {
        int hostEnd = hostEnd(url);
        // The host is lower-cased and port-free, so an uppercase MOCK prefix also matches;
        // non-http URLs give false.
        return hostEnd >= 0 && hostOf(url, hostEnd).startsWith("mock");
    }

    private static String replaceHost(String url, String host) {
        int hostEnd = hostEnd(url);
        return hostEnd < 0 ? url : host + url.substring(hostEnd);
    }

    private static String schemeAndHost(String url) {
        int hostEnd = hostEnd(url);
        return hostEnd < 0 ? url : url.substring(0, hostEnd);
    }

    /**
     * http(s) url 中 host(:port) 结束的位置，不是 http(s) url 时返回 -1
     */
    private static int hostEnd(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return -1;
        }
        int start = url.indexOf("://") + 3;
        int end = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, start);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return end;
    }

    private static String hostOf(String url, int hostEnd) {
        String host = url.substring(url.indexOf("://") + 3, hostEnd);
        int port = host.indexOf(':');
        // Strips any port and lower-cases the host, so callers compare hosts case-insensitively.
        return (port >= 0 ? host.substring(0, port) : host).toLowerCase();
    }
}
