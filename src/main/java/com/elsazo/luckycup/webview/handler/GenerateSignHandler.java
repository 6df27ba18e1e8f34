/*
 * Signs a request for the web page. It copies the page's JSON fields into a map, adds the server
 * time as t and the app key as appId, signs the map with RequestSigner, and returns the whole map
 * including sign.
 */
package com.elsazo.luckycup.webview.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.core.RequestSigner;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.mxjsbridge.model.JsResponse;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

import java.util.HashMap;
import java.util.Map;

@JsHandlerName(name = "generateSign")
public class GenerateSignHandler extends BaseHandler {
    @Override
    protected void handler(@NonNull JsPageController jsPageController, String data, @NonNull JsCallback callback) {
        try {
            Map params = new HashMap<>();
            if (!TextUtils.isEmpty(data)) {
                HashMap resp = JSON.parseObject(data, HashMap.class);
                // Keys are converted to strings. A page-supplied t or appId is overwritten below,
                // so those two always carry native values.
                for (Object k : resp.keySet()) {
                    params.put(k.toString(), resp.get(k));
                }
            }
            params.put("t", ServerTime.currentServerTime());
            params.put("appId", ServerUrls.getAppKey());
            // The signature is computed from the map as it stands after t and appId are added.
            params.put("sign", RequestSigner.sign(params));
            callback.onResult(JsResponse.generateResponseString(params));
        } catch (Throwable th) {
            callback.onResult(JsResponse.generateResponseString(-1, "签名异常"));
        }
    }
}
