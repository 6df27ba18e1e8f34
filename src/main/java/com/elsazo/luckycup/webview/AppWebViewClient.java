/*
 * Decides whether a URL the bridge web view is about to load should be handled by the app instead
 * of the page, and passes accepted URLs to AppRouter. URLs with either app scheme are native at
 * once. Other URLs are rewritten by ServerUrls.rewriteH5Host and offered to one static chain of
 * asynchronous routers. A handled route logs the URL and posts a FinishPageTask to the main thread
 * so the hosting page closes.
 */
package com.elsazo.luckycup.webview;

import android.webkit.WebView;

import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.router.async.AsyncRouter;
import com.elsazo.luckycup.module.router.async.handlers.AppIndexRouter;
import com.elsazo.luckycup.module.router.async.handlers.AppMenuRouter;
import com.elsazo.luckycup.module.router.async.handlers.AsyncCouponRouter;
import com.elsazo.luckycup.module.router.async.handlers.IntentRouter;
import com.elsazo.luckycup.module.router.async.handlers.WxH5Router;
import com.elsazo.mxjsbridge.webview.BridgeWebView;
import com.elsazo.mxjsbridge.webview.BridgeWebViewClient;
import com.elsazo.threadpool.ThreadPoolManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppWebViewClient extends BridgeWebViewClient {

    /**
     * Head of the router chain. It is static, so every client instance shares one chain built once
     * when the class loads. The static block sets each router's next to the following one:
     * AppMenuRouter, AsyncCouponRouter, WxH5Router and finally IntentRouter.
     */
    private static final AsyncRouter routeChain = new AppIndexRouter();

    static {
        // currentRouter tracks the tail of the chain, so each new router is appended after the one
        // added before it.
        AsyncRouter currentRouter = routeChain;

        AsyncRouter appMenuRouter = new AppMenuRouter();
        currentRouter.setNext(appMenuRouter);
        currentRouter = appMenuRouter;

        AsyncRouter couponRouter = new AsyncCouponRouter();
        currentRouter.setNext(couponRouter);
        currentRouter = couponRouter;

        AsyncRouter wxH5Router = new WxH5Router();
        currentRouter.setNext(wxH5Router);
        currentRouter = wxH5Router;

        currentRouter.setNext(new IntentRouter());
    }

    /**
     * Package-visible so FinishPageTask can reach the view's context.
     */
    BridgeWebView bridgeWebView;

    public AppWebViewClient(BridgeWebView webView) {
        super(webView);
        this.bridgeWebView = webView;
    }
    @Override
    protected boolean isNativeUrl(String url) {
        // An AtomicBoolean is used because the flag is changed inside the route callback lambda,
        // where a plain local could not be reassigned. Scheme URLs skip the chain entirely.
        final AtomicBoolean result = new AtomicBoolean(url.startsWith(AppRouter.LUCKY_CUP_SCHEME) || url.startsWith(AppRouter.mxsaScheme));
        if (!result.get()) {
            // The flag is read right after route returns, so only a callback that has already run
            // by then changes the returned value.
            routeChain.route(ServerUrls.rewriteH5Host(url), asyncResult -> {
                if (asyncResult.isHandled()) {
                    result.set(true);
                    AppLogger.infoFormat("H5调用原生页面： %s", asyncResult.getUrl());
                    // Closing the page is posted to the main thread rather than done inside the
                    // callback.
                    ThreadPoolManager.getInstance().postToMain(new FinishPageTask(this));
                }
            });
        } else {
            AppLogger.infoFormat("H5调用原生页面： %s", url);
        }
        return result.get();
    }

    @Override
    protected boolean handleNativeUrl(WebView view, String url, String nativeUrl) {
        // Always returns true, so once AppRouter takes the URL the load counts as consumed.
        AppRouter.routeUrl(nativeUrl);
        return true;
    }
}
