/*
 * Callbacks that a view implements to receive a loaded order's details and the result of paying
 * for an order, which is reported as success, timeout or failure with a code.
 */
package com.elsazo.luckycup.order.detail.view;

import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxbase.mvp.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OrderPayView extends BaseView {

    /**
     * data is never null.
     */
    void onOrderLoaded(@NotNull OrderDetailResp data);

    void onPaySuccess(String orderId);

    void onPayTimeout(String orderId);

    /**
     * msg may be null.
     */
    void onPayFailed(String orderId, int code, @Nullable String msg);
}
