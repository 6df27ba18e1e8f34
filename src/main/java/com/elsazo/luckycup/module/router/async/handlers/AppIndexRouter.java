/*
 * Maps paths ending in /app/index to the home tab url with tab=1, keeping any query string that
 * follows a matching path. Other urls come back unhandled so the chain moves on.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.router.async.AsyncRouter;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;

/**
 * /app/index 处理
 * <p>
 * 跳转到首页，底部切tab1
 *
 */
public class AppIndexRouter extends AsyncRouter {
    private static final String APP_INDEX = "/app/index";

    @Override
    protected void resolve(String url, @NonNull RouteCallback callback) {
        RouteResult result = new RouteResult();
        // The bare form is tested first, so a url with no '?' never reaches the substring branch
        // below.
        if (url.endsWith(APP_INDEX)) {
            result.setHandled(true);
            result.setUrl(AppRouter.LUCKY_CUP_SCHEME + "home/tab?tab=1");
            callback.onResult(result);
        } else if (url.contains(APP_INDEX + "?")) {
            result.setHandled(true);
            // Keeps everything from the first '?' onward. For example, x/app/index?a=b gives ?a=b,
            // so the target becomes scheme + home/tab?a=b&tab=1.
            url = url.substring(url.indexOf("?"));
            StringBuilder builder = new StringBuilder();
            builder.append(AppRouter.LUCKY_CUP_SCHEME)
                    .append("home/tab")
                    .append(url)
                    .append("&tab=1");
            result.setUrl(builder.toString());
            callback.onResult(result);
        } else {
            // An empty, unhandled result lets AsyncRouter.route forward the url to the next link.
            callback.onResult(result);
        }
    }
}
