/*
 * Rewrites mini-program menu page paths to the home tab url with tab=2, keeping an existing query
 * string, and logs the redirect.
 */
package com.elsazo.luckycup.module.router.sync.program;

import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.router.sync.RouteResult;
import com.elsazo.luckycup.module.router.sync.UrlRouter;

public class MenuIndexRouter extends UrlRouter {
    @Override
    protected RouteResult resolve(String url) {
        RouteResult result = new RouteResult();
        if (url.startsWith("/pages/menu/index")) {
            int index = url.indexOf("?");
            String target;
            // index > 0 means a query exists, and startsWith rules out 0. For example,
            // /pages/menu/index?a=1 becomes scheme + home/tab?a=1&tab=2, while the bare path
            // becomes scheme + home/tab?tab=2.
            if (index > 0) {
                target = url.replace("/pages/menu/index", AppRouter.LUCKY_CUP_SCHEME + "home/tab");
                target = target + "&tab=2";
            } else {
                target = AppRouter.LUCKY_CUP_SCHEME + "home/tab?tab=2";
            }
            result.setHandled(true);
            result.setUrl(target);
            logRedirect(url, result.getUrl());
        }
        return result;
    }
}
