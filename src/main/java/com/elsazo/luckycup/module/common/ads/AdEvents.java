package com.elsazo.luckycup.module.common.ads;

import com.elsazo.luckycup.base.AppLogger;

/**
 * Shared handling of ad shows and click reports for AdClickListener implementations: both are
 * written to the app log with the ad's place and url.
 */
public final class AdEvents {

    private AdEvents() {
    }

    public static void onAdShow(AdClickListener listener, AdInfo adInfo) {
        AppLogger.debug("展示广告：" + adInfo.getAdPlaceName() + " " + adInfo.getAdUrl());
    }

    public static void notifyAdClick(AdClickListener listener, AdInfo adInfo) {
        AppLogger.info("点击广告：%s %s", adInfo.getAdPlaceName(), adInfo.getAdUrl());
    }
}
