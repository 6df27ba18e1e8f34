/*
 * Shared ad listener for footer banners: each show is reported to AdEvents with this listener as
 * the source, and a click opens the ad's own URL through AppRouter.
 */
package com.elsazo.luckycup.module.main.home.card;

import com.elsazo.luckycup.module.common.ads.AdClickListener;
import com.elsazo.luckycup.module.common.ads.AdEvents;
import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.router.AppRouter;

public final class FooterAdClickListener implements AdClickListener {
    public static final FooterAdClickListener INSTANCE = new FooterAdClickListener();

    private FooterAdClickListener() {

    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        AdEvents.onAdShow(this, adInfo);
    }

    @Override
    public final void onAdClickAt(AdInfo adInfo, int position) {
        // The position is not used; every banner click is routed by its getAdUrl value alone.
        AppRouter.routeUrl(adInfo.getAdUrl());
    }
}
