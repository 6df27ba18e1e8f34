/*
 * Connects a captcha web page back to native code. launchCaptchaVerify stores the listener weakly
 * in a static field and routes to a captcha URL chosen by environment and captcha type. When that
 * page calls captchaResult, the handler clears the captcha_in cache key, passes captchaVerifyParam
 * to the listener if it is still reachable, and finishes the page. Only one listener is held at a
 * time, since each launch replaces the last.
 */
package com.elsazo.luckycup.webview.handler;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.core.EnvConfig;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxcache.CacheService;
import com.elsazo.mxjsbridge.model.JsResponse;
import com.elsazo.service.ServiceManager;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

import java.lang.ref.WeakReference;

@JsHandlerName(name = "captchaResult")
public class CaptchaResultHandler extends BaseHandler {

    /**
     * Weak, so a pending captcha does not keep the requesting screen reachable. If the listener
     * has been collected, the token is dropped.
     */
    private static WeakReference<CaptchaVerifyListener> captchaVerifyTokenListenerRef;

    @Override
    protected void handler(@NonNull JsPageController jsPageController, String data, @NonNull JsCallback callback) {
        JSONObject jsonObject = JSON.parseObject(data);
        // The cache key is cleared on every call, before the data is checked, so even a malformed
        // result resets it.
        ServiceManager.getService(CacheService.class).clearKey("captcha_in");
        if (jsonObject != null && jsonObject.containsKey("captchaVerifyParam")) {
            String captchaVerifyParam = jsonObject.getString("captchaVerifyParam");
            dealCaptchaVerifyParam(jsPageController, captchaVerifyParam, jsonObject);
        } else {
            // Data without captchaVerifyParam answers -1. The success path sends no callback
            // response.
            callback.onResult(JsResponse.generateResponseString(-1, "参数异常"));
        }
    }

    private void dealCaptchaVerifyParam(@NonNull final JsPageController jsPageController, String captchaVerifyParam, final JSONObject jsonObject) {
        if (captchaVerifyTokenListenerRef != null) {
            CaptchaVerifyListener listener = captchaVerifyTokenListenerRef.get();
            if (listener != null) {
                listener.onTokenReceived(captchaVerifyParam);
            }
        }
        // The listener reference is released only when the controller is an Activity, together
        // with finishing it. Otherwise it stays set for a later result.
        if (jsPageController instanceof Activity) {
            captchaVerifyTokenListenerRef = null;
            ((Activity) jsPageController).finish();
        }
    }

    /**
     * captcha启动入口
     */
    public static void launchCaptchaVerify(CaptchaVerifyListener captchaVerifyListener, int captchaType) {
        captchaVerifyTokenListenerRef = new WeakReference<>(captchaVerifyListener);
        String launchUrl;
        // The QA environment uses a path-style URL while others use a fragment route; both pass
        // the captcha id as the id query parameter.
        if (EnvConfig.isQaEnv()) {
            launchUrl = String.format("https://h5.shop.example/captcha?id=%s", getCaptchaId(captchaType));
        }
        else {
            launchUrl = String.format("https://h5.shop.example/#/captcha?id=%s", getCaptchaId(captchaType));
        }
        AppRouter.routeUrl(launchUrl);
    }

    private static String getCaptchaId(int captchaType) {
        // Maps the type constants to id strings. Unknown types give an empty id; for example, type
        // 4 yields a URL ending in "id=".
        switch (captchaType) {
            case CAPTCHA_TYPE_LOGIN:
                return "LOGIN_CAPTCHA_ID";
            case CAPTCHA_TYPE_ORDER:
                return "ORDER_CAPTCHA_ID";
            case CAPTCHA_TYPE_EXCHANGE:
                return "EXCHANGE_CAPTCHA_ID";
                default:
                    return "";
        }
    }

    /**
     * Receives the page's captchaVerifyParam string as the verify token.
     */
    public interface CaptchaVerifyListener {
        void onTokenReceived(String captchaVerifyToken);
    }

    /**
     * captcha相关类型
     */
    public static final int CAPTCHA_TYPE_LOGIN = 1;
    public static final int CAPTCHA_TYPE_ORDER = 2;
    public static final int CAPTCHA_TYPE_EXCHANGE = 3;

}
