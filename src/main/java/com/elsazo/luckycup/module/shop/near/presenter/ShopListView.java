/*
 * Lists the screen states a shop-list presenter can drive: loading shown or hidden, a shop list,
 * phone numbers, and the no-favourite, no-often-shop and login-required messages.
 */
package com.elsazo.luckycup.module.shop.near.presenter;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ShopListView extends BaseView {
    void showNoOftenShops();

    void showShopList(@NotNull List<ShopInfo> shops);

    void hideLoading();

    void showLoading();

    void showNoFavouriteShops();

    void showLoginRequired();

    void showPhones(@NotNull List<String> phones);
}
