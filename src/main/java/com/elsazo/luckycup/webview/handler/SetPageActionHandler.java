/*
 * Passes the page's text and action fields, together with the raw params string, to the page
 * controller as its page action, then answers success.
 */
package com.elsazo.luckycup.webview.handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.mxjsbridge.model.JsResponse;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

@JsHandlerName(name = "setPageAction")
public class SetPageActionHandler extends BaseHandler {

    public static final String SHARE = "share";
    public static final String MY_COUPON = "myCoupon";
    public static final String POINT_DETAIL = "pointDetail";

    @Override
    protected void handler(@NonNull JsPageController pageController, String params, @NonNull JsCallback callback) {
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null) {
            // A missing text or action key reaches the controller as null; only a params string
            // that does not parse to an object skips both the controller and the reply.
            pageController.setPageAction(jsonObject.getString("text"), jsonObject.getString("action"), params);
            callback.onResult(JsResponse.generateResponseString(null));
        }
    }
}
