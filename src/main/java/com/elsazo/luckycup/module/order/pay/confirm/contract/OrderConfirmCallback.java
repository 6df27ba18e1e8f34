/*
 * Declares the callbacks the presenter uses to update the confirmation screen: an updated cart
 * with whether payment is enabled, the adapter items to render, the final price, add-on marketing
 * info and the created order id, plus three ways to report an error code.
 */
package com.elsazo.luckycup.module.order.pay.confirm.contract;

import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OrderConfirmCallback extends BaseView {

    void updateCart(@NotNull CartResp cartResp, boolean payEnabled);

    void showItems(@NotNull List<IItem> iItems);

    void setFinalPrice(double totalAmount);

    void setPlusInfo(@NotNull final PlusMarketingInfo plusInfo);

    void setOrderId(@NotNull String orderId);

    void showNotice(int errCode, @Nullable String errMsg);

    void showWarning(int errCode, @Nullable String errMsg);

    void showErrorCode(int errCode, @Nullable String errMsg);

}
