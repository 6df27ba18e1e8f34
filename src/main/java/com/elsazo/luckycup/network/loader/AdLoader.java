package com.elsazo.luckycup.network.loader;

import com.elsazo.luckycup.module.model.ShopInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface AdLoader {

    /**
     * Shorthand for queryAdPlaces with no shop and order type 0.
     */
    Observable<ResponseBody> queryAdPlacesByArea(String areaId, String... adPlaceCodes);

    Observable<ResponseBody> queryHotProducts();

    Observable<ResponseBody> queryAdPlaces(ShopInfo shopInfo, int orderType, String areaId, String... adPlaceCodes);
}
