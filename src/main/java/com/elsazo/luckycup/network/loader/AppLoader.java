package com.elsazo.luckycup.network.loader;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface AppLoader {

    /**
     * registrationId is sent as clientId, token as regId and type as regType.
     */
    Observable<ResponseBody> registerPushClientId(String registrationId, String token, int type);

    Observable<ResponseBody> getLoginUrl(String url);

    Observable<ResponseBody> getTimestamp();

    // 检查版本
    Observable<ResponseBody> getVersionUpdate();

    // 搜索词
    Observable<ResponseBody> getSearchWords();

    Observable<ResponseBody> loadAppConfig();
}
