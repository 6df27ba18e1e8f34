/*
 * View side of the voucher item list: receives the full item list to display.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.use.contract;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

public interface VoucherItemsView extends BaseView {

    void showItems(List<IItem> items);
}
