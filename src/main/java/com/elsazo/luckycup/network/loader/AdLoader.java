/*
 * Declares the ad and hot product requests; loadAds is the short form of queryAds, and every
 * result is the raw response body as an Observable.
 */
package com.elsazo.luckycup.network.loader;

import com.elsazo.luckycup.module.model.ShopInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface AdLoader {

    /**
     * Shorthand for queryAds with no shop and order type 0.
     */
    Observable<ResponseBody> loadAds(String areaId, String... adPlaceCodes);

    Observable<ResponseBody> loadHotProducts();

    Observable<ResponseBody> queryAds(ShopInfo shopInfo, int orderType, String areaId, String... adPlaceCodes);
}
