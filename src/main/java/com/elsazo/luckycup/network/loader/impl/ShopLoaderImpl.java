/*
 * Turns shop requests into Retrofit Observables. Most methods fill a new HashMap, pass it to
 * signParams, hand it to a ShopApi call as the request body and wrap the result with
 * applySchedulers. The two GET methods, getShopInfo and getShopContact, send their single value in
 * the path or query and skip the map. ShopApi is created in the constructor, so every method
 * relies on it being set before first use.
 */
package com.elsazo.luckycup.network.loader.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.network.base.BaseRequest;
import com.elsazo.luckycup.network.loader.ShopLoader;
import com.elsazo.luckycup.network.loader.RetrofitClient;
import com.elsazo.mxbase.utils.TextFormatUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ShopLoaderImpl extends BaseRequest implements ShopLoader {

    /**
     * Final and assigned once in the constructor from RetrofitClient, then shared by every call on
     * this instance.
     */
    private final ShopApi shopService;
    
    public ShopLoaderImpl() {
        shopService = RetrofitClient.getInstance().createService(ShopApi.class);
    }

    @Override
    public Observable<ResponseBody> searchNearShops(@NonNull String latitude, @NonNull String longitude, String distance, int limit) {
        final Map<String, Object> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // distance goes through TextFormatUtils.format with "10" as the default, as in every
        // location call here.
        params.put("distance", TextFormatUtils.format(distance, "10"));
        // Always the first page; only the limit comes from the caller.
        params.put("page", 1);
        params.put("limit", limit);
        // Called after the last put here and in each method below, so signParams sees every field
        // of the body. Moving a put below it would leave that field out of what signParams works
        // on.
        signParams(params);
        // The map goes to Retrofit as the body and is not touched again here; applySchedulers
        // wraps the Observable that ShopApi returns.
        return applySchedulers(shopService.findNear(params));
    }

    /**
     * Builds the same body as searchNearShops; for example, limit 10 gives page 1 and limit 10.
     * Only the endpoint differs: findDeliverable on v3 instead of findNear on v2.
     */
    @Override
    public Observable<ResponseBody> queryNearbyShops(@NonNull String latitude, @NonNull String longitude, String distance, int limit) {
        final Map<String, Object> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("distance", TextFormatUtils.format(distance, "10"));
        params.put("page", 1);
        params.put("limit", limit);
        signParams(params);
        return applySchedulers(shopService.findDeliverable(params));
    }

    @Override
    public Observable<ResponseBody> removeFavoriteShop(String shopId) {
        final Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        signParams(params);
        return applySchedulers(shopService.cancelFavorite(params));
    }

    @Override
    public Observable<ResponseBody> getFavouriteShops() {
        final Map<String, Object> params = new HashMap<>();
        // No fields of its own, but the empty map is still signed.
        signParams(params);
        return applySchedulers(shopService.findFavorite(params));
    }

    @Override
    public Observable<ResponseBody> getOftenShops() {
        final Map<String, Object> params = new HashMap<>();
        signParams(params);
        return applySchedulers(shopService.findOften(params));
    }

    @Override
    public Observable<ResponseBody> addFavoriteShop(String shopId) {
        final Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        signParams(params);
        return applySchedulers(shopService.favoriteShop(params));
    }

    /**
     * Three fields only. There is no page or limit here, unlike the nearby and deliverable
     * searches.
     */
    @Override
    public Observable<ResponseBody> searchRecommendShop(@NonNull String latitude, @NonNull String longitude, String distance) {
        final Map<String, Object> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("distance", TextFormatUtils.format(distance, "10"));
        signParams(params);
        return applySchedulers(shopService.findRecommend(params));
    }

    @Override
    public Observable<ResponseBody> getShopInfo(String shopId) {
        // GET with shopId in the path and no body, so nothing is signed.
        return applySchedulers(shopService.getShopInfo(shopId));
    }

    @Override
    public Observable<ResponseBody> queryCouponShops(@NonNull String latitude, @NonNull String longitude, String distance, String couponRuleId, List<String> shopIds) {
        final Map<String, Object> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("distance", TextFormatUtils.format(distance, "10"));
        // couponRuleId is stored even when null, because HashMap accepts null values.
        params.put("couponRuleId", couponRuleId);
        // Only the first id is checked, e.g. ["", "12"] gives isDynamicShop 0 and no shopIds key,
        // while ["12", ""] sends both entries.
        if (shopIds != null && shopIds.size() > 0 && !TextUtils.isEmpty(shopIds.get(0))) {
            params.put("isDynamicShop", 1);
            params.put("shopIds", shopIds);
        } else {
            // With no usable first id, the shopIds key is left out entirely rather than sent as an
            // empty list.
            params.put("isDynamicShop", 0);
        }
        signParams(params);
        return applySchedulers(shopService.findDeliverableWithCoupon(params));
    }

    @Override
    public Observable<ResponseBody> searchCouponShops(double latitude, double longitude, String distance, String couponRuleId) {
        final Map<String, Object> params = new HashMap<>();
        // Unlike the other location calls, the coordinates go as doubles rather than strings.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("distance", TextFormatUtils.format(distance, "10"));
        params.put("couponRuleId", couponRuleId);
        signParams(params);
        return applySchedulers(shopService.findNearWithCoupon(params));
    }

    @Override
    public Observable<ResponseBody> getShopContact(String shopCode) {
        // shopCode is sent as a query parameter and is not signed.
        return applySchedulers(shopService.getShopContactInfo(shopCode));
    }

    /**
     * Package-private Retrofit interface. Every path starts with "/", so Retrofit resolves it
     * against the host root of the base URL and drops any path the base URL has.
     */
    interface ShopApi {
        @POST("/api/v2/shopinfo/findNear")
        Observable<ResponseBody> findNear(@Body Map<String, Object> params);

        @POST("/api/v3/shopinfo/findDeliverable")
        Observable<ResponseBody> findDeliverable(@Body Map<String, Object> params);

        @POST("/api/v3/shopinfo/cancelFavorite")
        Observable<ResponseBody> cancelFavorite(@Body Map<String, Object> params);

        @POST("/api/v3/shopinfo/findFavorite")
        Observable<ResponseBody> findFavorite(@Body Map<String, Object> params);

        @POST("/api/v2/shopinfo/findOften")
        Observable<ResponseBody> findOften(@Body Map<String, Object> params);

        @POST("/api/v3/shopinfo/favorite")
        Observable<ResponseBody> favoriteShop(@Body Map<String, Object> params);

        @POST("/api/v3/shopinfo/findRecommend")
        Observable<ResponseBody> findRecommend(@Body Map<String, Object> params);

        @GET("/api/v2/shopinfo/get/{shopId}")
        Observable<ResponseBody> getShopInfo(@Path("shopId") String shopId);

        @POST("/api/v3/shopinfo/findDeliverableWithCoupon")
        Observable<ResponseBody> findDeliverableWithCoupon(@Body Map<String, Object> params);

        @POST("/api/v2/shopinfo/findNearWithCoupon")
        Observable<ResponseBody> findNearWithCoupon(@Body Map<String, Object> params);

        @GET("/api/v4/shopinfo/getShopContactInfo")
        Observable<ResponseBody> getShopContactInfo(@Query("shopCode") String shopId);
    }


}
