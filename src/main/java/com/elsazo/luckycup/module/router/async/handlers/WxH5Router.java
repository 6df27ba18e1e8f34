/*
 * Turns urls from one fixed web host into a program page path that opens them in a web view. Other
 * urls are left unhandled.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.router.async.AsyncRouter;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;

import java.net.URLEncoder;

public class WxH5Router extends AsyncRouter {
    @Override
    protected void resolve(String url, @NonNull RouteCallback callback) {
        if (url.contains("wxh5.icc.link")) {
            RouteResult result = new RouteResult();
            result.setHandled(true);
            // Encoding happens twice: the url once as the value of url, then the whole page path
            // again as programPath. For example, '&' becomes %26 and then %2526, and the page's
            // own '?' and '=' become %3F and %3D.
            String programUrl = "/pages/webView/index?url=" + URLEncoder.encode(url);
            String encoded = URLEncoder.encode(programUrl);
            programUrl = String.format("/program?programPath=%1$s", encoded);
            result.setUrl(programUrl);
            callback.onResult(result);
        } else {
            callback.onResult(new RouteResult());
        }
    }
}
