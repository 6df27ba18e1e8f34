/*
 * Lets the web page pass a keyed message to native listeners. Static register and unregister
 * methods fill a shared map holding one H5MessageListener per key, and handler parses the page's
 * JSON inside an AsyncTask. For the choose_coupon key, it takes the first element of the data
 * array and hands it to that key's listener. It then answers success and finishes the top activity
 * if that activity is a WebViewActivity. A params object without a key gets a -1 format error, and
 * the task's onError path answers with the same error.
 */
package com.elsazo.luckycup.webview.handler;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.base.format.MapKeyRemover;
import com.elsazo.luckycup.webview.WebViewActivity;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxjsbridge.model.JsResponse;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面内事件通知
 */
@JsHandlerName(name = "sendToNative")
public class SendToNativeHandler extends BaseHandler {

    /**
     * Static, so registrations outlive any single handler instance; a second put for the same key
     * replaces the earlier listener.
     */
    private static Map<String, H5MessageListener> messageListenerMap = new HashMap<>();

    public static final String KEY_CHOOSE_COUPON = "choose_coupon";

    @Override
    protected void handler(@NonNull JsPageController pageController, String params,
            @NonNull JsCallback callback) {
        new AsyncTask() {
            @Override
            public void execute() {
                JSONObject jsonObject = JSON.parseObject(params);
                if (jsonObject.containsKey("key")) {
                    String key = jsonObject.getString("key");
                    if (KEY_CHOOSE_COUPON.equals(key)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject data = null;
                        // A missing or empty data array gives the listener null instead of an
                        // object; with [{"id":1},{"id":2}] only {"id":1} is passed.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            data = jsonArray.getJSONObject(0);
                        }
                        // The listener gets the data first, then the page gets the success reply,
                        // and only then is the activity finished, so the receiver already holds
                        // the data when the web page goes away.
                        notifyH5Message(key, data);
                        callback.onResult(JsResponse.generateResponseString(null));
                        closeWebActivity();
                    }
                } else {
                    callback.onResult(JsResponse.generateResponseString(-1, "返回数据格式不正确"));
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onResult(JsResponse.generateResponseString(-1, "返回数据格式不正确"));
            }
        }.run();
    }

    private void closeWebActivity() {
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity instanceof WebViewActivity) {
            activity.finish();
        }
    }

    private void notifyH5Message(String key, JSONObject data) {
        H5MessageListener listener = messageListenerMap.get(key);
        if (listener != null) {
            listener.onMessage(data);
        }
    }

    public static void registerReceiveH5MessageListener(String key, H5MessageListener listener) {
        // Empty keys and null listeners are skipped, leaving the map unchanged.
        if (!TextUtils.isEmpty(key) && listener != null) {
            messageListenerMap.put(key, listener);
        }
    }

    public static void unregisterReceiveH5MessageListener(String key) {
        if (!TextUtils.isEmpty(key)) {
            MapKeyRemover.removeKey(messageListenerMap, key);
        }
    }

    public interface H5MessageListener {
        void onMessage(JSONObject data);
    }
}
