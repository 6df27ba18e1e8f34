/*
 * View callbacks the presenter drives: showEmpty when there is nothing to list, and showItems with
 * the rows to display.
 */
package com.elsazo.luckycup.module.coupon.choose.normal.contract;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CouponListView extends BaseView {

    void showEmpty();

    void showItems(@NotNull List<IItem> items);

}
