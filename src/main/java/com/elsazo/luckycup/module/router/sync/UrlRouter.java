/*
 * Synchronous chain of url rewriters. route asks resolve and returns its url when handled;
 * otherwise it asks the next link, and it returns the input unchanged when no link handles it.
 */
package com.elsazo.luckycup.module.router.sync;

import com.elsazo.luckycup.base.AppLogger;

/**
 * 路由处理器基类
 */
public abstract class UrlRouter {

    private UrlRouter next;

    public UrlRouter setNext(UrlRouter next) {
        this.next = next;
        return next;
    }

    public String route(String url) {
        RouteResult result = resolve(url);
        if (result.isHandled()) {
            // A handled result's url is returned as it is, even when null or empty.
            return result.getUrl();
        }
        if (next != null) {
            return next.route(url);
        }
        return url;
    }

    protected void logRedirect(String from, String to) {
        AppLogger.log("router: 小程序(%s) -> APP(%s)", from, to);
    }

    protected abstract RouteResult resolve(String from);
}
