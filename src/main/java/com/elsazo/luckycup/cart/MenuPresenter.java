package com.elsazo.luckycup.cart;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

/**
 * Menu ordering actions; loadMenu needs a non-null shop.
 */
public interface MenuPresenter extends BasePresenter {
    void reloadMenu();
    void refreshShop(String shopId);

    void locateProduct(String productName);

    /**
     * Kept separate from locateProduct so both can be handled differently.
     */
    void selectCategory(String categoryName);

    void loadAdsAndPoints(ShopInfo shop);

    // 刷新商品数据
    void refreshItems(List<IItem> menuItems, List<IItem> cartItems);

    void loadMenu(@NonNull ShopInfo shop, int orderType);

    void loadRecommendedShop();
}
