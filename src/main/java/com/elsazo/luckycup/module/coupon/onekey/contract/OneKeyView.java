/*
 * View contract the presenter calls back with results. It shows activity details, a list of coupon
 * items, an empty state, a received state, or a plain text message.
 */
package com.elsazo.luckycup.module.coupon.onekey.contract;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.coupon.onekey.model.OneKeyActivityInfo;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface OneKeyView extends BaseView {

    void onCouponReceived();

    void showReceived();

    void showActivityInfo(@NonNull OneKeyActivityInfo activityInfo);

    /**
     * Items use the generic adapter type, so OneKeyCoupon objects can be passed here directly
     * because they implement IItem.
     */
    void showCoupons(@NonNull List<IItem> items);

    void showEmpty();

    void showMessage(@NotNull String msg);
}
