/*
 * Stateless singleton click handler for banner ads. A tap at any position passes the tapped ad's
 * URL to the app router and ignores the position argument.
 */
package com.elsazo.luckycup.module.coupon.mine.adapter;

import com.elsazo.luckycup.module.common.ads.AdClickListener;
import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.router.AppRouter;

public final class BannerClickListener implements AdClickListener {
    /**
     * Shared by every banner row. The private constructor means this is the only instance.
     */
    public static final BannerClickListener INSTANCE = new BannerClickListener();

    private BannerClickListener() {

    }

    @Override
    public final void onAdClickAt(AdInfo adInfo, int position) {
        AppRouter.routeUrl(adInfo.getAdUrl());
    }
}
