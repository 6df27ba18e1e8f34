/*
 * Declares shop requests: favourites, frequently used shops, shop details and contact, and
 * location searches. Each returns the raw response body as an Observable. Most location searches
 * take coordinates and distance as strings.
 */
package com.elsazo.luckycup.network.loader;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public interface ShopLoader {

    Observable<ResponseBody> addFavoriteShop(String shopId);

    Observable<ResponseBody> getOftenShops();

    Observable<ResponseBody> getFavouriteShops();

    Observable<ResponseBody> removeFavoriteShop(String shopId);

    /**
     * latitude and longitude must be non-null; takes exactly the same arguments as searchNearShops.
     */
    Observable<ResponseBody> queryNearbyShops(@NonNull String latitude,
                                            @NonNull String longitude,
                                            String distance,
                                            int limit);

    Observable<ResponseBody> getShopInfo(String shopId);

    /**
     * Unlike searchCouponShops, it also takes a list of shop ids and requires the coordinates as
     * non-null strings.
     */
    Observable<ResponseBody> queryCouponShops(@NonNull String latitude,
                                             @NonNull String longitude,
                                             String distance,
                                             String couponRuleId,
                                             List<String> shopIds);

    Observable<ResponseBody> searchNearShops(@NonNull String latitude,
                                          @NonNull String longitude,
                                          String distance,
                                          int limit);

    /**
     * Takes no limit, unlike queryNearbyShops and searchNearShops.
     */
    Observable<ResponseBody> searchRecommendShop(@NonNull String latitude,
                                           @NonNull String longitude,
                                           String distance);

    /**
     * The only search here that takes coordinates as doubles rather than strings.
     */
    Observable<ResponseBody> searchCouponShops(double latitude, double longitude, String distance, String couponRuleId);

    Observable<ResponseBody> getShopContact(String shopId);
}
