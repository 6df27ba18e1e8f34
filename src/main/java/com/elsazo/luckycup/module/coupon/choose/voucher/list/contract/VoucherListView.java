/*
 * Contract for the view that shows either the voucher rows or an empty state.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.list.contract;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface VoucherListView extends BaseView {
    void showEmptyView();

    void showVouchers(@NotNull List<IItem> vouchers);
}
