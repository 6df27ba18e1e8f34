/*
 * Catch-all link that returns the url unchanged. It marks the url handled unless ServerUrls.isMock
 * reports it, in which case the chain continues with the same url.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.router.async.AsyncRouter;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;

public class ExternalUrlRouter extends AsyncRouter {

    @Override
    protected void resolve(String url, @NonNull RouteCallback callback) {
        RouteResult result = new RouteResult();
        result.setHandled(!ServerUrls.isMock(url));
        result.setUrl(url);
        callback.onResult(result);
    }
}
