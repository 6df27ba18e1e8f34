/*
 * View contract the refund presenter drives: it toggles loading, shows reason items, and reports
 * submit success or a failure.
 */
package com.elsazo.luckycup.module.order.refund.presenter;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefundView extends BaseView {

    void hideLoading();

    void showLoading();

    void showRefundReasons(@NotNull List<IItem> itemList);

    /**
     * Both callbacks carry the error code; msg may be null.
     */
    void onSubmitFailed(int code, @Nullable String msg);

    /**
     * A general failure, kept apart from onSubmitFailed so the view can tell a submit error from
     * other errors.
     */
    void onFailed(int code, @Nullable String msg);

    void onRefundSubmitted();
}
