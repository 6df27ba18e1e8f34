package com.elsazo.luckycup.module.thirdlink;

import com.elsazo.service.IService;

public interface ThirdLinkService extends IService {

    interface LoginUrlCallback {
        void onLoginUrl(String url);
    }

    /**
     * Requests a login URL for a channel and data, and returns it through the callback.
     */
    void getLoginUrl(String channel, String data, LoginUrlCallback callback);
}
