/*
 * Adapter for coupon-group screens that registers delegates for head, title, detail, tip and
 * pay-type items. It routes item events back to itself and relays selections to one
 * PositionListener.
 */
package com.elsazo.luckycup.module.order.menu.coupon.list;

import android.content.Context;

import com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate.CouponGroupDetailDelegate;
import com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate.CouponGroupHeadDelegate;
import com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate.CouponGroupTipDelegate;
import com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate.CouponGroupTitleDelegate;
import com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate.PayTypeDelegate;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;
import java.util.Map;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

public class CouponAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    /**
     * Null until a caller supplies one; while it is null, every item event is dropped.
     */
    private PositionListener listener;

    public interface PositionListener{
        void onPositionSelected(int position);
    }

    public CouponAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new CouponGroupHeadDelegate());
        registerItemType(new CouponGroupTitleDelegate());
        registerItemType(new CouponGroupDetailDelegate());
        registerItemType(new CouponGroupTipDelegate());
        registerItemType(new PayTypeDelegate());
        // The adapter passes itself as an ItemEventListener, so Java resolves this call to an
        // inherited overload, not to the PositionListener setter below.
        setListener(this);
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int eventType, IItem item, int position, Map<String, Object> params) {
        if (listener == null) {
            return;
        }
        // Only event type 13 is relayed, and it carries just the adapter position; the item and
        // params are ignored.
        if (eventType == 13) {
            listener.onPositionSelected(position);
        }
    }
}
