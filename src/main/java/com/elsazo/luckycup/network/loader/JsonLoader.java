/*
 * Callback-based request form: requestWithCallback hands a parsed fastjson object to onSuccess, or
 * a code and message to onRequestFailed.
 */
package com.elsazo.luckycup.network.loader;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

public interface JsonLoader {
    
    interface JsonCallback {

        void onSuccess(@NonNull JSONObject json);

        void onRequestFailed(@NonNull int code, String message);
    }

    void requestWithCallback(String url, JsonCallback callback);
}
