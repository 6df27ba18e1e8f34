/*
 * Adapter for the coin-record list. It registers GroupItemBinder for record groups and
 * TailDelegate for the end-of-list footer, both drawing from the activity's shared list.
 */
package com.elsazo.luckycup.module.member.coindetail.adapter;

import android.content.Context;

import com.elsazo.luckycup.module.coupon.mine.adapter.TailDelegate;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;

import app.adapter.ItemAdapter;

public class CoinDetailAdapter extends ItemAdapter<IItem> {
    public CoinDetailAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new GroupItemBinder());
        registerItemType(new TailDelegate());
    }
}
