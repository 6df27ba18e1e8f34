/*
 * Lists the callbacks a presenter uses to drive an order detail screen: the item list, take code
 * with status, header text, loading and retry states, the shop call dialog and one-off tips.
 */
package com.elsazo.luckycup.module.order.detail.detail.contract;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OrderDetailView extends BaseView {

    void setItems(@NotNull List<IItem> items);

    void hideBottomBar();

    void showTakeCodeAndStatus(String takeCode, int status);

    /**
     * Passes the order status together with the refund status.
     */
    void onOrderStatusChanged(int orderStatus, int refundStatus);

    /**
     * errMessage may be null, so an implementation cannot rely on it to build the retry state.
     */
    void showRetry(int errCode, @Nullable String errMessage);

    void showCallDialog(@NotNull ShopInfo shopInfo);

    void openTakeawayDetail();

    void showSelfDeliveryTip(String orderId);

    void showHeaderText(String text);

    void onHideLoading();

    void onShowLoading();
}
