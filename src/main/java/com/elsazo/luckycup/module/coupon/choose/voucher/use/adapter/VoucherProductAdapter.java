/*
 * Adapter for the voucher-selection product list; every item it shows is rendered by a single
 * VoucherProductItemDelegate.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.use.adapter;

import android.content.Context;

import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;

import java.util.List;

public class VoucherProductAdapter extends ItemAdapter<IItem> {

    public VoucherProductAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new VoucherProductItemDelegate());
    }
}
