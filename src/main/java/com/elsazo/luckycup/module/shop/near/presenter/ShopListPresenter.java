/*
 * Declares the shop-list presenter's operations, all returning nothing: searching around a
 * Location, querying phones by shop code, relocating and searching, and loading favourite, nearby
 * or often-used shops.
 */
package com.elsazo.luckycup.module.shop.near.presenter;

import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.mxbase.mvp.BasePresenter;

public interface ShopListPresenter extends BasePresenter {
    void searchAround(Location location);

    void queryShopPhones(String shopCode);

    void relocateAndSearch();

    void loadFavouriteShops();

    void loadNearbyShops();

    void loadOftenShops();
}
