/*
 * Outcomes the choose presenter reports to its view after a cart submission: the cart response on
 * success, a message to show, or a failed request code.
 */
package com.elsazo.luckycup.module.order.menu.choose.mvp;

import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.mxbase.mvp.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChooseView extends BaseView {

    void onCartSubmitted(@NotNull CartResp cartResp);

    void showMessage(int code, @Nullable String msg);

    void onRequestFailed(int code, String msg);

}
