/*
 * Sets up the shop market panel list on a plain ItemAdapter. It registers the delegates for
 * marketing info, notices, delivery fee and food safety, which match item types 27, 29, 30 and 31.
 */
package com.elsazo.luckycup.order.menu.market.adapter;

import android.content.Context;

import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;

import java.util.List;

public class MarketAdapter extends ItemAdapter<IItem> {

    public MarketAdapter(Context context, List<IItem> items) {
        super(context, items);

        registerItemType(new AllMarketInfoDelegate());
        registerItemType(new AllNoticeDelegate());
        registerItemType(new DeliveryInfoDelegate());
        registerItemType(new FoodSafeDelegate());
    }
}
