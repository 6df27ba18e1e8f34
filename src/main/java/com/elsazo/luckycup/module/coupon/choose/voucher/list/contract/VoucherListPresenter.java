/*
 * Contract for the presenter of the voucher list screen: it loads the vouchers for a cart and one
 * product row, tracks which coupon is selected, and exposes the current rows.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.list.contract;

import com.elsazo.luckycup.module.coupon.choose.voucher.model.UseVoucherProductItem;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

public interface VoucherListPresenter extends BasePresenter {
    /**
     * The selected product row decides which vouchers are offered, and productItemList carries
     * every product row alongside it.
     */
    void loadVouchers(CartResp cartResp, List<IItem> productItemList, UseVoucherProductItem selectedItem);

    void clearSelection();

    void selectCoupon(Coupon voucherToSelect);

    List<IItem> getItems();
}
