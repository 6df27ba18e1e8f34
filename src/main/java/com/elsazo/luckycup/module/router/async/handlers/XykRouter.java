/*
 * Routes urls containing a fixed shop host with a w?r= query to an H5 page, where the r parameter
 * becomes the hash path and every parsed parameter is appended as a query. A logged-out user goes
 * through login first, and XykLoginCallback calls resolveAfterLogin once it succeeds. A logged-in
 * user gets the result at once. Other urls are unhandled.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.XykPath;
import com.elsazo.luckycup.module.router.async.AsyncRouter;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;
import com.elsazo.service.ServiceManager;

import java.util.Map;

public class XykRouter extends AsyncRouter {

    @Override
    protected void resolve(final String url, @NonNull final RouteCallback callback) {
        if (url.contains("shop.example/w?r=")) {
            final RouteResult result = new RouteResult();
            result.setHandled(true);

            // The result object already marked handled is handed to the login callback, so the
            // later answer reuses it and the chain stops here.
            if (!ServiceManager.getService(AccountService.class).isLogin()) {
                ServiceManager.getService(AccountService.class).login(new XykLoginCallback(this, result, url, callback));
                return;
            }

            result.setUrl(buildUrl(url));
            callback.onResult(result);
            return;
        }

        callback.onResult(new RouteResult());
    }

    /**
     * info is not used; only url decides the target.
     */
    public void resolveAfterLogin(RouteResult result, String url, RouteCallback callback, UserInfo info) {
        result.setUrl(buildUrl(url));
        callback.onResult(result);
    }

    private String buildUrl(String url) {
        XykPath path = new XykPath(url);
        StringBuilder builder = new StringBuilder();
        // The host comes from ServerUrls.rewriteH5Host. For example, w?r=card/apply&id=5 gives
        // host/#/card/apply?r=card/apply&id=5&. Here r is repeated among the params, the order
        // follows the map's iteration, values are not re-encoded, and a trailing '&' remains.
        builder.append(ServerUrls.rewriteH5Host("https://xyk-h5.shop.example"))
                .append("/#/")
                .append(path.getParams().get("r"))
                .append('?');
        for (Map.Entry<String, Object> entry : path.getParams().entrySet()) {
            builder.append(entry.getKey())
                    .append('=')
                    .append(entry.getValue())
                    .append("&");
        }
        return builder.toString();
    }
}
