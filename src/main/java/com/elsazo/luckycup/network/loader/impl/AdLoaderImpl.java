/*
 * Builds the ad place query body from its arguments, signs it and sends it to the ad place
 * endpoint. loadAds reaches the same code by calling queryAds with no shop and order type 0. Hot
 * products use a separate GET with no parameters, and both results pass through applySchedulers.
 */
package com.elsazo.luckycup.network.loader.impl;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.network.base.BaseRequest;
import com.elsazo.luckycup.network.loader.AdLoader;
import com.elsazo.luckycup.network.loader.RetrofitClient;
import com.elsazo.mxbase.utils.TextFormatUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class AdLoaderImpl extends BaseRequest implements AdLoader {
    private final AdService service = RetrofitClient.getInstance().createService(AdService.class);

    @Override
    public Observable<ResponseBody> loadAds(String areaId, String... adPlaceCodes) {
        return queryAds(null, 0, areaId, adPlaceCodes);
    }

    @Override
    public Observable<ResponseBody> loadHotProducts() {
        return applySchedulers(service.listHotProducts());
    }

    @Override
    public Observable<ResponseBody> queryAds(ShopInfo shopInfo,
                                                  int orderType,
                                                  String areaId,
                                                  String... adPlaceCodes) {
        Map<String, Object> params = new HashMap<>();
        // Copied into a mutable ArrayList. Calling with no codes sends an empty list, while a null
        // array would make Arrays.asList throw.
        params.put("adPlaceCodeList", new ArrayList<>(Arrays.asList(adPlaceCodes)));
        params.put("areaId", TextFormatUtils.format(areaId));
        // Missing shop info and order type 0 both become empty strings rather than missing keys.
        // Otherwise orderType is sent as text, so 2 becomes "2".
        params.put("shopId", shopInfo != null ? shopInfo.getShopId() : "");
        params.put("orderType", orderType != 0 ? String.valueOf(orderType ) : "");
        signParams(params);
        return applySchedulers(service.queryAdPlaceList(params));
    }

    interface AdService {
        @GET("/api/v1/hotProduct/list")
        Observable<ResponseBody> listHotProducts();

        @POST("/api/v1/adinfo/adplace/query")
        Observable<ResponseBody> queryAdPlaceList(@Body Map<String, Object> listMap);
    }
}
