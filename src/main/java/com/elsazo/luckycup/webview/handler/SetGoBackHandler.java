/*
 * Lets the page switch WebView back-key interception on or off through the page controller, and
 * always answers success.
 */
package com.elsazo.luckycup.webview.handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.mxjsbridge.model.JsResponse;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

@JsHandlerName(name = "setGoBack")
public class SetGoBackHandler extends BaseHandler {

    @Override
    protected void handler(@NonNull JsPageController pageController, String params, @NonNull JsCallback callback) {
        // 是否拦截WebView返回事件
        boolean enableHtmlBack = false;

        // When params do not parse to an object or lack an enable key, the flag stays false, so a
        // bare call turns interception off rather than leaving it as it was.
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null && jsonObject.containsKey("enable")) {
            enableHtmlBack = jsonObject.getBoolean("enable");
        }

        // With the flag on, the back key steps back in the page history before closing the page.
        pageController.setGoBackEnabled(enableHtmlBack);

        callback.onResult(JsResponse.generateResponseString(null));
    }
}
