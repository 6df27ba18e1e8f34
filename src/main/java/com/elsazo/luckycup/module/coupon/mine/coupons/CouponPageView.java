/*
 * Contract for a paged coupon list screen: replacing or appending items, refreshing, showing the
 * empty, list-end and error states, and ending a load-more.
 */
package com.elsazo.luckycup.module.coupon.mine.coupons;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CouponPageView extends BaseView {
    void setCoupons(@NotNull List<IItem> items);

    void appendCoupons(@NotNull ArrayList<IItem> items);

    void refreshList();

    void showEmpty();

    void showListEnd();

    void showError(int errorCode, String message);

    void finishLoadMore();
}
