/*
 * Sends any url beginning with "intent" to /home/tab?tab=2, a target with no scheme prefix, and
 * marks it handled. Every other url gets an unhandled result; the callback is called once in both
 * cases.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.router.async.AsyncRouter;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;

/**
 * intent 路由处理
 */
public class IntentRouter extends AsyncRouter {
    @Override
    protected void resolve(String url, @NonNull RouteCallback callback) {
        RouteResult result = new RouteResult();
        if (url.startsWith("intent")) {
            result.setHandled(true);
            result.setUrl("/home/tab?tab=2");
        }


        callback.onResult(result);
    }
}
