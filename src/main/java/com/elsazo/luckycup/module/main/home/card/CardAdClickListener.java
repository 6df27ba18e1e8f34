/*
 * Shared ad listener for home card ads: each show is reported to AdEvents with this listener as
 * the source, and each click, with its position, is handed to HomeTopUnloginDelegate.routeAdClick.
 */
package com.elsazo.luckycup.module.main.home.card;

import com.elsazo.luckycup.module.common.ads.AdClickListener;
import com.elsazo.luckycup.module.common.ads.AdEvents;
import com.elsazo.luckycup.module.common.ads.AdInfo;

public final class CardAdClickListener implements AdClickListener {
    public static final CardAdClickListener INSTANCE = new CardAdClickListener();

    private CardAdClickListener() {

    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        AdEvents.onAdShow(this, adInfo);
    }

    @Override
    public final void onAdClickAt(AdInfo adInfo, int position) {
        HomeTopUnloginDelegate.routeAdClick(adInfo, position);
    }
}
