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

/**
 * Menu page view; lists, shop and product arguments are non-null, and only showPoints accepts
 * null.
 */
public interface MenuPageView extends BaseView {
    void onLoadComplete();

    void onRefreshComplete();

    void hideEmptyView();

    void hideBanner();
    // 显示网络错误提示
    void showNetworkError();
    // 显示加载空view
    void showLoading();
    void showRetry();

    // 设置当前tab
    void setTabIndex(int selectedItemIndex);

    /**
     * Pass an empty list instead of null when there is nothing to show.
     */
    void showCategoryList(@NotNull List<IItem> list);

    void showRecommendations(@NotNull List<IItem> list);

    void showSelectedItems(@NotNull List<IItem> list);

    // 显示花费积分
    void showPoints(@Nullable PointInfo cost);

    // 显示订单详单详情
    void showOrderDetail(@NotNull ShopInfo shop);
    // 显示支付页面
    void showPayResult(@NotNull ShopInfo shop);
    // 配置光环
    void showAds(@NotNull List<AdInfo> list);
    // 商品规格
    void showProductSpec(@NotNull ProductItem productItem, int requestType);

    /**
     * Separate from showNetworkError, which takes no text.
     */
    void showAlert(String msg);
}
