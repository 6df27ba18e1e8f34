/*
 * View contract for the coupon detail screen: callers push it a single product, a message string,
 * or a full list of adapter items to render.
 */
package com.elsazo.luckycup.module.order.menu.coupon.group;

import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CouponDetailView extends BaseView {
    void showProduct(@NotNull MxbcProduct menuProduct);

    void showMessage(String msg);

    void showItems(@NotNull List<IItem> items);
}
