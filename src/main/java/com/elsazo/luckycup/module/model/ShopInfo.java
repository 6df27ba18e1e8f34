/*
 * Common read-only contract for store details: location, distance, opening hours, takeout state,
 * phone numbers, notices and delivery cost.
 */
package com.elsazo.luckycup.module.model;

import java.util.List;

/**
 * 门店信息通用接口
 */

public interface ShopInfo {
    String getShopId();

    String getStoreName();

    String getAddress();

    String getDistance();

    String getLongitude();

    String getLatitude();

    String getRegionName();

    boolean isTakeoutOpen();

    String getBusinessHoursDay();

    String getTakeoutBusinessHoursDay();

    boolean hasNearShop();

    List<String> getShopNotice();

    int getTakeoutStatus();

    String getTakeoutNotice();

    List<String> getPhone();

    String getShopCode();

    int getDeliveryType();

    double getFixDeliveryCost();

    String getDeliveryInfo();

    /**
     * Returns a boxed Boolean, so an implementation may return null, and unboxing that null in a
     * condition throws NullPointerException.
     */
    Boolean hasFavorite();
}
