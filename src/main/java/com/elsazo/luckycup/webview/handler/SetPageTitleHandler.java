/*
 * Sets the native page title from the page's title field and reports success, or a -1 error when
 * the field is absent.
 */
package com.elsazo.luckycup.webview.handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.mxjsbridge.model.JsResponse;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

@JsHandlerName(name = "setPageTitle")
public class SetPageTitleHandler extends BaseHandler {

    @Override
    protected void handler(@NonNull JsPageController pageController, String params, @NonNull JsCallback callback) {
        // Unparsable or null params give a null object here and fall through to the -1 error
        // branch, the same as an object without a title key.
        JSONObject jsonObject = JSON.parseObject(params);
        // A present "title" key is enough to succeed, even if its value is null or empty.
        if (jsonObject != null && jsonObject.containsKey("title")) {
            pageController.setPageTitle(jsonObject.getString("title"));
            callback.onResult(JsResponse.generateResponseString(null));
        } else {
            callback.onResult(JsResponse.generateResponseString(-1, "标题为空"));
        }
    }
}
