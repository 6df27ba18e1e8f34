/*
 * Maps menu paths (/app/menu, /menu, /menu/index) to the home tab url with tab=2, carrying over
 * any query string. Other urls are reported unhandled.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.router.async.AsyncRouter;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;

public class AppMenuRouter extends AsyncRouter {
    @Override
    protected void resolve(String url, @NonNull RouteCallback callback) {
        RouteResult result = new RouteResult();
        // The bare forms are checked before the query forms, so the substring below only runs on
        // urls that contain '?'.
        if (url.endsWith("/app/menu") || url.endsWith("/menu") || url.endsWith("/menu/index")) {
            result.setHandled(true);
            result.setUrl(AppRouter.LUCKY_CUP_SCHEME + "home/tab?tab=2");
            callback.onResult(result);
        } else if (url.contains("/app/menu?")
                || url.contains("/menu?")
                || url.contains("/menu/index?")) {
            result.setHandled(true);
            // For example, h/menu?id=7 yields ?id=7, giving scheme + home/tab?id=7&tab=2.
            url = url.substring(url.indexOf("?"));

            StringBuilder builder = new StringBuilder();
            builder.append(AppRouter.LUCKY_CUP_SCHEME)
                    .append("home/tab")
                    .append(url)
                    .append("&tab=2");
            result.setUrl(builder.toString());
            callback.onResult(result);
        } else {
            // Returns an unhandled, url-less result, so AsyncRouter.route hands the original url
            // to the next link.
            callback.onResult(result);
        }
    }

}
