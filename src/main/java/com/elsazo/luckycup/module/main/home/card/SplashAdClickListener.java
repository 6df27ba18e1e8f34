/*
 * Shared ad listener for splash ads: each show is reported to AdEvents with this listener as the
 * source, and each click, with its position, is handed to HomeTopLoginDelegate.routeAdClick.
 */
package com.elsazo.luckycup.module.main.home.card;

import com.elsazo.luckycup.module.common.ads.AdClickListener;
import com.elsazo.luckycup.module.common.ads.AdEvents;
import com.elsazo.luckycup.module.common.ads.AdInfo;

public final class SplashAdClickListener implements AdClickListener {
    public static final SplashAdClickListener INSTANCE = new SplashAdClickListener();

    private SplashAdClickListener() {

    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        AdEvents.onAdShow(this, adInfo);
    }

    @Override
    public final void onAdClickAt(AdInfo adInfo, int position) {
        HomeTopLoginDelegate.routeAdClick(adInfo, position);
    }
}
