/*
 * Screen callbacks added on top of OrderPayView: the order was cancelled, the list items to
 * render, and an error code with its message.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.contract;

import com.elsazo.luckycup.order.detail.view.OrderPayView;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface WaitPayView extends OrderPayView {

    void onOrderCancelled();

    void showItems(@NotNull List<IItem> items);

    void showError(int code, String message);
}
