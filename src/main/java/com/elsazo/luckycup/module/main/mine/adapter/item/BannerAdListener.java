/*
 * Stateless ad click handler shared by every banner row through INSTANCE. A plain click is handed
 * to AdEvents with this listener as source, while a click at a position opens the ad's URL through
 * AppRouter and ignores the position.
 */
package com.elsazo.luckycup.module.main.mine.adapter.item;

import com.elsazo.luckycup.module.common.ads.AdClickListener;
import com.elsazo.luckycup.module.common.ads.AdEvents;
import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.router.AppRouter;

public final class BannerAdListener implements AdClickListener {
    public static final BannerAdListener INSTANCE = new BannerAdListener();

    private BannerAdListener() {
    }

    @Override
    public void onAdClick(AdInfo adInfo) {
        AdEvents.notifyAdClick(this, adInfo);
    }

    @Override
    public final void onAdClickAt(AdInfo adInfo, int position) {
        AppRouter.routeUrl(adInfo.getAdUrl());
    }

}
