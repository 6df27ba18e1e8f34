/*
 * Declares what a nearby-shop presenter offers: showing a list of ShopInfo, moving to a Location,
 * and refreshing, all returning nothing.
 */
package com.elsazo.luckycup.module.shop.near.presenter;

import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

public interface NearShopPresenter extends BasePresenter {
    void showShops(List<ShopInfo> shops);

    void moveToLocation(Location mapCenter);

    void refresh();
}
