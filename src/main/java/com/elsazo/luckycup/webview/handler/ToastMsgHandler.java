/*
 * Shows the page's msg field as a toast and answers success, or answers -1 when params do not
 * parse to an object or lack msg.
 */
package com.elsazo.luckycup.webview.handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxjsbridge.model.JsResponse;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

@JsHandlerName(name = "toastMsg")
public class ToastMsgHandler extends BaseHandler {

    @Override
    protected void handler(@NonNull JsPageController pageController, String params,
            @NonNull JsCallback callback) {
        JSONObject jsonObject = JSON.parseObject(params);
        // Key presence is what counts: {"msg":""} still reaches ToastUtils.show and is reported as
        // success.
        if (jsonObject != null && jsonObject.containsKey("msg")) {
            ToastUtils.show(jsonObject.getString("msg"));
            callback.onResult(JsResponse.generateResponseString(null));
        } else {
            callback.onResult(JsResponse.generateResponseString(-1, "msg is null"));
        }
    }
}
