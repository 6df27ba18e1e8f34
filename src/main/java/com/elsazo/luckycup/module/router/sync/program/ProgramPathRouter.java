/*
 * Wraps any path starting with /pages, double-encoded, in a /program url. Other urls come back
 * unhandled with an empty url, so UrlRouter.route passes the original url on.
 */
package com.elsazo.luckycup.module.router.sync.program;

import com.elsazo.luckycup.module.router.sync.RouteResult;
import com.elsazo.luckycup.module.router.sync.UrlRouter;

import java.net.URLEncoder;

/**
 * 以 /pages 开头的路径视为小程序页面，使用程序页面打开
 */
public class ProgramPathRouter extends UrlRouter {

    @Override
    protected RouteResult resolve(String url) {
        RouteResult result = new RouteResult();
        if (url.startsWith("/pages")) {
            result.setHandled(true);

            // For example, /pages/a?b=1 becomes %2Fpages%2Fa%3Fb%3D1 and then
            // %252Fpages%252Fa%253Fb%253D1.
            String encoded = URLEncoder.encode(url);
            encoded = URLEncoder.encode(encoded);
            url = String.format("/program?programPath=%1$s", encoded);
            result.setUrl(url);
        } else {
            result.setHandled(false);
            result.setUrl("");
        }
        return result;
    }
}
