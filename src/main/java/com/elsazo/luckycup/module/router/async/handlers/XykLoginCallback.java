/*
 * Login listener that resumes a pending XykRouter route; on success it hands the saved result, url
 * and callback to XykRouter.resolveAfterLogin. On failure it reports to LoginListeners and
 * delivers the handled result without a url, so the caller is not left waiting. Logout is only
 * reported.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginListeners;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;

public final class XykLoginCallback implements AccountService.LoginListener {
    private final XykRouter xykRouter;
    private final RouteResult result;
    private final String url;
    private final RouteCallback callback;

    public XykLoginCallback(XykRouter xykRouter, RouteResult result, String url, RouteCallback callback) {
        this.xykRouter = xykRouter;
        this.result = result;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onLoginFailed(int reason, String message) {
        LoginListeners.notifyLoginFailed(XykLoginCallback.this, reason, message);
        // AsyncRouter.route sees a handled result with an empty url, so it logs nothing and stops
        // the chain.
        callback.onResult(result);
    }

    @Override
    public final void onLoginSuccess(UserInfo userInfo) {
        xykRouter.resolveAfterLogin(result, url, callback, userInfo);
    }

    @Override
    public void onLogout() {
        LoginListeners.notifyLogout(XykLoginCallback.this);
    }
}
