/*
 * Declares the callbacks a cart screen implements so a presenter can push to it the cart lines,
 * totals with product count and delivery flag, tips, error codes, the empty state and the jump to
 * payment.
 */
package com.elsazo.luckycup.cart;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cart screen callbacks; openPayPage and showCartData must be given a non-null CartResp.
 */
public interface CartView extends BaseView {
    /**
     * errorMsg may be null, so an implementation needs its own fallback text.
     */
    void showError(int errorCode, @Nullable String errorMsg);

    void showCartItems(List<IItem> list);

    void showErrorCodeTip(int errorCode);

    // 设置提示语
    void showTip(@Nullable String tip);

    void openPayPage(@NotNull CartResp cartResp);

    // 显示购物车信息
    void showCartData(@NonNull CartResp cartResp);

    // 显示购物车数据
    void showCart(CartResp cartResp, int productCount, boolean canBeDelivered);

    void showEmpty();
}
