/*
 * Chains asynchronous URL handlers. route calls the subclass's resolve, and its callback either
 * delivers a handled result or passes the original url to the next link. One RouteCallback travels
 * down the chain until a link handles the url or the chain ends.
 */
package com.elsazo.luckycup.module.router.async;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.base.AppLogger;

import java.util.Objects;

/**
 * 异步的路由处理器基类
 * <p>
 * 支持处理异步过程的路由处理，比如需要调用接口获取
 * 真实的URL后再进行跳转。
 */
public abstract class AsyncRouter {

    private AsyncRouter next;

    @SuppressWarnings("UnusedReturnValue")
    public AsyncRouter setNext(AsyncRouter next) {
        this.next = next;
        // Returns the argument, not this, so links can be chained as a.setNext(b).setNext(c) to
        // build a → b → c.
        return next;
    }

    public void route(final String url, @NonNull final RouteCallback callback) {
        resolve(url, result -> {
            if (result.isHandled()) {
                // Logs only when the handled result carries a non-empty url that differs from the
                // input. An unchanged or empty url is delivered without logging.
                if (!TextUtils.isEmpty(result.getUrl()) && !Objects.equals(url, result.getUrl())) {
                    logRedirect(url, result.getUrl());
                }
                callback.onResult(result);
            } else {
                // The next link always receives the untouched input url, never a url set by this
                // link's result. At the last link an unhandled result is still delivered, so the
                // caller hears back once resolve calls back.
                if (next != null) {
                    next.route(url, callback);
                } else {
                    callback.onResult(result);
                }
            }
        });
    }

    protected void logRedirect(String from, String to) {
        AppLogger.log("router: 路径转换 %s -> %s", from, to);
    }

    /**
     * 异步处理 url，处理完毕后通过 callback 返回结果
     */
    protected abstract void resolve(String url, @NonNull RouteCallback callback);
}
