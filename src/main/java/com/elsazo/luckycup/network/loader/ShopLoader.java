package com.elsazo.luckycup.network.loader;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public interface ShopLoader {

    Observable<ResponseBody> addFavoriteShop(String orderType);

    Observable<ResponseBody> getOftenShops();

    Observable<ResponseBody> getFavouriteShops();

    Observable<ResponseBody> removeFavoriteShop(String goodsId);

    /**
     * traceId and shopId must be non-null; takes exactly the same arguments as searchNearShops.
     */
    Observable<ResponseBody> queryNearbyShops(@NonNull String traceId,
                                            @NonNull String shopId,
                                            String orderType,
                                            int goodsCount);

    Observable<ResponseBody> getShopInfo(String shopId);

    Observable<ResponseBody> queryCouponShops(@NonNull String traceId,
                                             @NonNull String shopId,
                                             String orderType,
                                             String deliveryDate,
                                             List<String> categoryIndices);

    Observable<ResponseBody> searchNearShops(@NonNull String traceId,
                                          @NonNull String shopId,
                                          String orderType,
                                          int goodsCount);

    Observable<ResponseBody> searchRecommendShop(@NonNull String traceId,
                                           @NonNull String shopId,
                                           String deliveryDate);

    /**
     * Longitude comes before latitude here, the reverse of the address methods in AccountLoader.
     */
    Observable<ResponseBody> searchCouponShops(double lng, double lat, String city, String district);

    Observable<ResponseBody> getShopContact(String shopId);
}
