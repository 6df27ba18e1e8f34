/*
 * Fetches any URL with a GET through the shared OkHttp client and hands the body to a JsonCallback
 * as a fastjson JSONObject. The call is enqueued, so callbacks run on an OkHttp worker thread.
 * Code -2 marks a failed request, and -1 a missing or unusable body.
 */
package com.elsazo.luckycup.network.loader.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.network.base.BaseRequest;
import com.elsazo.luckycup.network.loader.JsonLoader;
import com.elsazo.luckycup.network.loader.RetrofitClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class ThirdPartyLoader extends BaseRequest implements JsonLoader {

    @Override
    public void requestWithCallback(String url, JsonCallback callback) {

        final OkHttpClient okHttpClient = RetrofitClient.getInstance().getOkHttpClient();
        // With no client, or a null or empty URL, the method returns without calling back, so the
        // caller gets neither success nor failure.
        if (okHttpClient == null || TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                if (callback != null) {
                    callback.onRequestFailed(-2,"三方接口请求失败");
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (callback == null) {
                    return;
                }

                // The HTTP status code is not read, so any response whose body parses reaches
                // onSuccess.
                ResponseBody body = response.body();
                try {
                    if (body != null) {
                        JSONObject jsonObject = JSON.parseObject(body.string());
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onRequestFailed(-1,"三方接口请求失败");
                    }
                } catch (Exception e) {
                    callback.onRequestFailed(-1,"三方接口请求失败");
                }
            }
        });
    }
}
