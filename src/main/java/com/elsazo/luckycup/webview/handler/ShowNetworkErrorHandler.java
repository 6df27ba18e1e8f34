/*
 * Clears the page controller's click listener by setting it to null and always answers success;
 * params are ignored.
 */
package com.elsazo.luckycup.webview.handler;

import androidx.annotation.NonNull;

import com.elsazo.mxjsbridge.model.JsResponse;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

@JsHandlerName(name = "showNetworkError")
public class ShowNetworkErrorHandler extends BaseHandler {

    @Override
    protected void handler(@NonNull JsPageController pageController, String params, @NonNull JsCallback callback) {
        pageController.setClickListener(null);
        // No input is checked, so the reply is always a success.
        callback.onResult(JsResponse.generateResponseString(null));
    }
}
