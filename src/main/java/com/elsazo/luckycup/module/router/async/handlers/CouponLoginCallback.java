/*
 * Login listener that resumes a pending coupon route. On success it hands the saved result, url
 * and callback back to AsyncCouponRouter.resolveAfterLogin. Failure and logout are reported to
 * LoginListeners with this listener as the source, and neither calls the route callback.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginListeners;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;

public final class CouponLoginCallback implements AccountService.LoginListener {

    /**
     * Holds the state captured when login was started, so the route can finish after login
     * completes.
     */
    private final AsyncCouponRouter couponRouter;
    private final RouteResult result;
    private final String url;
    private final RouteCallback callback;

    public CouponLoginCallback(AsyncCouponRouter couponRouter, RouteResult result, String url, RouteCallback callback) {
        this.couponRouter = couponRouter;
        this.result = result;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onLoginFailed(int reason, String message) {
        LoginListeners.notifyLoginFailed(CouponLoginCallback.this, reason, message);
    }

    @Override
    public final void onLoginSuccess(UserInfo userInfo) {
        couponRouter.resolveAfterLogin(result, url, callback, userInfo);
    }

    @Override
    public void onLogout() {
        LoginListeners.notifyLogout(CouponLoginCallback.this);
    }

}
