/*
 * Declares app-level requests such as push registration, server time, version, search words and
 * config, each returning the raw response body as an Observable.
 */
package com.elsazo.luckycup.network.loader;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface AppLoader {

    Observable<ResponseBody> registerPushClientId(String clientId, String regId, int regType);

    Observable<ResponseBody> getLoginUrl(String url);

    Observable<ResponseBody> getTimestamp();

    // 检查版本
    Observable<ResponseBody> getVersionUpdate();

    // 搜索词
    Observable<ResponseBody> getSearchWords();

    Observable<ResponseBody> loadAppConfig();
}
