package com.elsazo.luckycup.network.loader;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public interface ShopLoader {

    Observable<ResponseBody> getShopInfo(String orderType);

    Observable<ResponseBody> getShopList();

    Observable<ResponseBody> getShopCategories();

    Observable<ResponseBody> getShopCoupons(String goodsId);

    /**
     * traceId and shopId must be non-null; takes exactly the same arguments as getShopStock.
     */
    Observable<ResponseBody> checkShopStock(@NonNull String traceId,
                                            @NonNull String shopId,
                                            String orderType,
                                            int goodsCount);

    Observable<ResponseBody> getShopMenu(String shopId);

    Observable<ResponseBody> getShopProducts(@NonNull String traceId,
                                             @NonNull String shopId,
                                             String orderType,
                                             String deliveryDate,
                                             List<String> categoryIndices);

    Observable<ResponseBody> getShopStock(@NonNull String traceId,
                                          @NonNull String shopId,
                                          String orderType,
                                          int goodsCount);

    Observable<ResponseBody> getShopStatus(@NonNull String traceId,
                                           @NonNull String shopId,
                                           String deliveryDate);

    /**
     * Longitude comes before latitude here, the reverse of the address methods in AccountLoader.
     */
    Observable<ResponseBody> getNearbyShops(double lng, double lat, String city, String district);

    Observable<ResponseBody> getShopById(String shopId);
}
