/*
 * Closes the calling page when its script asks, first routing to an optional jump URL from the
 * data. The jump route is started before the page is finished.
 */
package com.elsazo.luckycup.webview.handler;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.module.router.AppRouter;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

@JsHandlerName(name = "closePage")
public class ClosePageHandler extends BaseHandler {
    @Override
    protected void handler(@NonNull JsPageController jsPageController, String data, @NonNull JsCallback callback) {
        // Empty data or data without jump skips the routing, but the page still closes. No
        // callback response is sent in any case.
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null && jsonObject.containsKey("jump")) {
                String url = jsonObject.getString("jump");
                AppRouter.routeUrl(url);
            }
        }
        // Only Activity controllers are finished here; other controllers stay open.
        if (jsPageController instanceof Activity) {
            ((Activity)jsPageController).finish();
        }
    }
}
