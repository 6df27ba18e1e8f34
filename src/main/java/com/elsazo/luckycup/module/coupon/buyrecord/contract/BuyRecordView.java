/*
 * View contract that the purchase-record presenter drives. It replaces or appends list items,
 * stops paging, refreshes rows after a change, and switches between error, empty and
 * refund-loading states.
 */
package com.elsazo.luckycup.module.coupon.buyrecord.contract;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BuyRecordView extends BaseView {
    void appendItems(@NotNull List<IItem> itemList);

    void disableLoadMore();

    void setItems(@NotNull List<IItem> itemList);

    void refreshAdapter();

    void showError(int code, @Nullable String message);

    void showRefunding();

    void hideLoading();

    void showEmpty();
}
