/*
 * Declares what a menu page must show as its presenter drives it: loading, load-error, no-location
 * and no-shop states, the shop and its notices, category tabs and the menu list, ads, point cost,
 * the selected tab, and scrolling to a product or showing a cup tip.
 */
package com.elsazo.luckycup.cart;

import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.luckycup.module.order.model.PointInfo;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MenuPageView extends BaseView {
    void onLoadComplete();

    void showNoLocation();

    void hideLoading();

    void showLoadError();
    void showLoading();
    void notifyMenuChanged();
    void showNoShopFound();

    // 设置当前tab
    void setTabIndex(int selectedItemIndex);

    void showShopNotices(@NotNull List<IItem> list);

    void showMenuList(@NotNull List<IItem> list);

    void showCategoryTabs(@NotNull List<IItem> list);

    // 显示花费积分
    void showPoints(@Nullable PointInfo cost);

    void confirmNearestShop(@NotNull ShopInfo shop);
    void showShop(@NotNull ShopInfo shop);
    // 配置光环
    void showAds(@NotNull List<AdInfo> list);
    /**
     * position is passed along with the product so the view can scroll to that list index.
     */
    void scrollToProduct(@NotNull ProductItem productItem, int position);

    /**
     * Takes the id of the product the tip is for.
     */
    void showCupTip(String productId);
}
