/*
 * Service that fetches a login URL from the app loader and hands it to the caller's callback. Only
 * the one channel name compared at the top is handled; for any other channel nothing is requested
 * and the callback is never called.
 */
package com.elsazo.luckycup.module.thirdlink;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxbase.utils.ToastUtils;

import java.util.Objects;

public class ThirdLinkServiceImpl implements ThirdLinkService {
    @Override
    public void getLoginUrl(String channel, String data, LoginUrlCallback callback) {
        if (Objects.equals(channel, "duiba")) {
            LoaderProvider.getInstance().getAppLoader().getLoginUrl(data).subscribe(new ApiObserver() {

                @Override
                protected void onObjectData(@NonNull JSONObject json) {
                    // The callback runs only when the response has a loginUrl key and a callback
                    // was given.
                    if (json.containsKey("loginUrl")) {
                        if (callback != null) {
                            callback.onLoginUrl(json.getString("loginUrl"));
                        }
                    }
                }

                @Override
                protected void onFailure(int code, String message) {
                    // A 404 shows a toast saying the shop is not open yet; other failures are
                    // silent, and no failure reaches the callback.
                    if (code == 404) {
                        ToastUtils.show("商城暂未开放");
                    }
                }
            });
        }
    }

    @Override
    public String serviceClassPath() {
        return ThirdLinkServiceImpl.class.getName();
    }

    @Override
    public int version() {
        return 1;
    }
}
