/*
 * Rewrites mini-program coupon-center page paths to the app's one-key coupon page, keeping
 * whatever follows the page path, and logs the redirect.
 */
package com.elsazo.luckycup.module.router.sync.program;

import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.router.sync.RouteResult;
import com.elsazo.luckycup.module.router.sync.UrlRouter;

public class CouponCenterRouter extends UrlRouter {
    @Override
    protected RouteResult resolve(String url) {
        RouteResult result = new RouteResult();

        if (url.startsWith("/pages/activity/coupon-center/index")){
            // replace swaps every occurrence. For example,
            // /pages/activity/coupon-center/index?activityId=9 becomes scheme +
            // coupon/onekey?activityId=9.
            String target = url.replace("/pages/activity/coupon-center/index", AppRouter.LUCKY_CUP_SCHEME + "coupon/onekey");

            result.setUrl(target);
            result.setHandled(true);
            logRedirect(url, result.getUrl());
        }
        return result;
    }
}
