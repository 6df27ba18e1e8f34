/*
 * Routes coupon-center urls that carry a query to the one-key coupon page, forwarding activityId
 * when present. When the account service reports no login, it starts a login with a
 * CouponLoginCallback and finishes in resolveAfterLogin once login succeeds. Otherwise it answers
 * at once. Non-matching urls get an unhandled result.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.router.XykPath;
import com.elsazo.luckycup.module.router.async.AsyncRouter;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;
import com.elsazo.service.ServiceManager;

public class AsyncCouponRouter extends AsyncRouter {
    @Override
    protected void resolve(String url, @NonNull RouteCallback callback) {
        if (url.contains("/activity/coupon-center?")) {
            final RouteResult result = new RouteResult();
            result.setHandled(true);
            // The result is already marked handled before login starts, so the chain will not move
            // past this link for this url.
            if (!ServiceManager.getService(AccountService.class).isLogin()) {
                ServiceManager.getService(AccountService.class).login(new CouponLoginCallback(this, result, url, callback));
                return;
            }

            result.setUrl(buildCouponUrl(url));
            callback.onResult(result);
            return;
        }

        callback.onResult(new RouteResult());
    }

    /**
     * Called by CouponLoginCallback after a successful login. It fills and delivers the same
     * result object that resolve marked handled; the user info is not used.
     */
    public void resolveAfterLogin(RouteResult result, String url, RouteCallback callback, UserInfo info) {
        result.setUrl(buildCouponUrl(url));
        callback.onResult(result);
    }

    private String buildCouponUrl(String url) {
        XykPath path = new XykPath(url);
        String couponUrl = AppRouter.LUCKY_CUP_SCHEME + "coupon/onekey";
        try {
            // For example, ...coupon-center?activityId=42 gives scheme +
            // coupon/onekey?activityId=42. Without the key, or if reading params throws, the bare
            // page url is returned.
            if (path.getParams().containsKey("activityId")) {
                couponUrl = couponUrl + "?activityId=" + path.getParams().get("activityId");
            }
        } catch (Exception e) {
            // Do nothing
        }
        return couponUrl;
    }
}
