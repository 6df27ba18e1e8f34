package com.elsazo.luckycup.module.coupon.choose.voucher.use.contract;

import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.SelectedVoucherList;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

/**
 * Contract between the voucher-use screen and its logic: exposes the current items, turns them
 * into selected-voucher lists, and shows the cart result.
 */
public interface UseVoucherPresenter extends BasePresenter {

    List<IItem> getItems();

    List<SelectedVoucherList> buildSelectedVouchers(List<IItem> items);

    /**
     * isFromSelected true pre-fills each unit with the voucher the cart already selected for it.
     */
    void showCartResult(CartResp cartResp, boolean isFromSelected);
}
