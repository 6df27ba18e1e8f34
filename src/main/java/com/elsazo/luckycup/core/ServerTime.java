/*
 * Estimates server time by adding a stored offset to the device clock. syncServerTime refreshes
 * that offset asynchronously from the app loader's timestamp call.
 */
package com.elsazo.luckycup.core;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.network.base.ApiObserver;

/**
 * 服务器时间：syncServerTime 向服务器取时间戳，记下与本机时钟的差，之后按本机时钟加上这个差给出服务器时间。
 * 没有同步过时差为 0，即本机时间。
 */
public class ServerTime {

    private static volatile long offsetMillis;

    public static long currentServerTime() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public static void syncServerTime() {
        LoaderProvider.getInstance().getAppLoader().getTimestamp().subscribe(new ApiObserver(true) {
            @Override
            protected void onObjectData(@NonNull JSONObject data) {
                long timestamp = data.getLongValue("timestamp");
                // A missing or zero timestamp leaves the previous offset in place; for example,
                // server 1000500 against local 1000000 stores an offset of 500.
                if (timestamp > 0) {
                    offsetMillis = timestamp - System.currentTimeMillis();
                }
            }
        });
    }
}
