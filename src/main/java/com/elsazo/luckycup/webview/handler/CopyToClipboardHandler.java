/*
 * Copies the msg field of the bridge data to the clipboard and answers the page with a localized
 * success text, or with code -1 when msg is absent.
 */
package com.elsazo.luckycup.webview.handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.ClipboardUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxjsbridge.model.JsResponse;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

@JsHandlerName(name = "copyToClipboard")
public class CopyToClipboardHandler extends BaseHandler {
    @Override
    protected void handler(@NonNull JsPageController jsPageController, String data, @NonNull JsCallback callback) {
        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject != null && jsonObject.containsKey("msg")) {
            ClipboardUtils.copy(jsonObject.getString("msg"));
            // Success uses the one-argument response form, carrying the copy_to_clipboard string
            // resource.
            callback.onResult(JsResponse.generateResponseString(ResourceUtils.getString(R.string.copy_to_clipboard)));
        } else {
            callback.onResult(JsResponse.generateResponseString(-1, "复制失败"));
        }
    }
}
