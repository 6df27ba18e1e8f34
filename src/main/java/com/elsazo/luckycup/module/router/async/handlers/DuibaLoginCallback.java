/*
 * Login listener for the third-party redirect flow. After login succeeds, it asks ThirdLinkService
 * for a "duiba" login url for the saved redirect target and delivers it in the saved result. On
 * failure it reports to LoginListeners and still delivers the result, marked handled but with its
 * url unset.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginListeners;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;
import com.elsazo.luckycup.module.thirdlink.ThirdLinkService;
import com.elsazo.service.ServiceManager;

public final class DuibaLoginCallback implements AccountService.LoginListener {

    private final String url;
    private final RouteResult result;
    private final RouteCallback callback;

    public DuibaLoginCallback(String url, RouteResult result, RouteCallback callback) {
        this.url = url;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onLoginFailed(int reason, String message) {
        LoginListeners.notifyLoginFailed(DuibaLoginCallback.this, reason, message);
        // Delivering here means the caller is answered even on failure. AsyncRouter.route sees a
        // handled result with an empty url, so it logs nothing and stops the chain.
        callback.onResult(result);
    }

    @Override
    public final void onLoginSuccess(UserInfo userInfo) {
        // url here is the redirect target extracted by DuibaRouter, not the url originally routed.
        ServiceManager.getService(ThirdLinkService.class).getLoginUrl("duiba",url, loginUrl -> {
            result.setUrl(loginUrl);
            callback.onResult(result);
        });
    }

    @Override
    public void onLogout() {
        LoginListeners.notifyLogout(DuibaLoginCallback.this);
    }
}
