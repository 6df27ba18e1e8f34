package com.elsazo.luckycup.module.common.ads;

public interface AdClickListener {

    /**
     * Optional, and the default does nothing. BannerView calls it for the first ad and on each
     * page change.
     */
    default void onAdShow(AdInfo adInfo) {

    }

    void onAdClick(AdInfo adInfo, int position);
}
