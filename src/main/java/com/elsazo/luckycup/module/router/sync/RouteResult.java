/*
 * Mutable holder passed between routers, with a handled flag that starts false and a target url
 * that stays null until set.
 */
package com.elsazo.luckycup.module.router.sync;

public class RouteResult {
    private boolean handled;
    private String url;

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
