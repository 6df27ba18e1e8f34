package com.elsazo.luckycup.module.common.ads;

public interface AdClickListener {

    /**
     * Optional, and the default does nothing. BannerView calls it for the first ad and on each
     * page change.
     */
    default void onAdShow(AdInfo adInfo) {

    }

    /**
     * Click report before onAdClickAt; the default hands it to AdEvents.
     */
    default void onAdClick(AdInfo adInfo) {
        AdEvents.notifyAdClick(this, adInfo);
    }

    void onAdClickAt(AdInfo adInfo, int position);
}
