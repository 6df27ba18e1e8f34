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

    /**
     * status picks the label shown next to the take code. Implementations should give unknown
     * values a default label.
     */
    void showTakeCodeAndStatus(String takeCode, int status);

    /**
     * Passes both the new and the previous status so an implementation can react to a specific
     * transition.
     */
    void onOrderStatusChanged(int newStatus, int oldStatus);

    void showRetry(int errCode, @Nullable String errMessage);

    void showCallDialog(@NotNull ShopInfo shopInfo);

    void openTakeawayDetail();

    void showSelfDeliveryTip(String tip);

    void showHeaderText(String text);

    void onHideLoading();

    void onShowLoading();
}
