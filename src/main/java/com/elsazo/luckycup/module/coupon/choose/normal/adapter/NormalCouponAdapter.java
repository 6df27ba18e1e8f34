/*
 * Adapter for the normal coupon list: it registers NormalCouponItemDelegate as its row type and
 * turns numbered row events into ActionListener calls for the activity.
 */
package com.elsazo.luckycup.module.coupon.choose.normal.adapter;

import android.content.Context;

import com.elsazo.luckycup.module.coupon.choose.normal.model.NormalCouponItem;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

public class NormalCouponAdapter extends ItemAdapter<IItem> implements ItemEventListener  {

    public interface ActionListener {
        void onShowRule(NormalCouponItem item);
        void onSelect(NormalCouponItem item);
        void onDeselectAll(NormalCouponItem item);
    }

    private ActionListener listener;

    public NormalCouponAdapter(Context ctx, List<IItem> items) {
        super(ctx, items);
        registerItemType(new NormalCouponItemDelegate());
        setListener(this);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int itemActionType, IItem item, int extraType, Map<String, Object> extras) {
        // Events that arrive before a listener is set are dropped. Codes other than 1, 2 and 3
        // fall through the switch and are ignored.
        if (listener == null) return;
        switch (itemActionType) {
            // The codes match what NormalCouponItemDelegate sends: 1 for a tap on a selected row,
            // 2 for a tap on an unselected row, and 3 for the info view. Each cast assumes the row
            // is a NormalCouponItem.
            case 1:
                listener.onDeselectAll((NormalCouponItem) item);
                break;
            case 2:
                listener.onSelect((NormalCouponItem) item);
                break;
            case 3:
                listener.onShowRule((NormalCouponItem) item);
                break;
        }
    }
}
