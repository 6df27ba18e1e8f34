/*
 * Adapter for the order list. It registers the order-row and footer delegates and turns the
 * numbered events they raise into OrderActionListener calls. Delegates call notifyListener with a
 * code. The constructor sets this adapter as its own listener, so onItemEvent receives those codes
 * and dispatches them.
 */
package com.elsazo.luckycup.order.manage.adapter;

import android.content.Context;

import com.elsazo.luckycup.module.order.manage.model.OrderItem;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

public class OrderAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    private OrderActionListener orderListener;

    public OrderAdapter(Context context, List<IItem> items) {
        super(context, items);

        registerItemType(new OrderRecordFinishDelegate());
        registerItemType(new OrderFooterDelegate());
        setListener(this);
    }

    public void setOrderListener(OrderActionListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public void onItemEvent(int eventType, IItem item, int position, Map<String, Object> extras) {
        // With no listener set, every event is dropped.
        if (orderListener == null) {
            return;
        }

        // Codes 21 to 25 map to onWaitPay, onTakeaway, onDetail, onReorder and onShopMenu. Other
        // codes are ignored. Every case casts the item to OrderItem, so these codes must come only
        // from rows bound to OrderItem.
        switch (eventType) {
            case 21:
                orderListener.onWaitPay(((OrderItem) item).getOrderDetail());
                break;
            case 22:
                orderListener.onTakeaway(((OrderItem) item).getOrderDetail());
                break;
            case 23:
                orderListener.onDetail(((OrderItem) item).getOrderDetail());
                break;
            case 24:
                orderListener.onReorder(((OrderItem) item).getOrderDetail());
                break;
            case 25:
                orderListener.onShopMenu(((OrderItem) item).getOrderDetail().shopId);
                break;
        }
    }

    public interface OrderActionListener {

        void onDetail(OrderDetailResp orderDetailResp);

        void onShopMenu(String shopId);

        void onWaitPay(OrderDetailResp orderDetailResp);

        void onTakeaway(OrderDetailResp orderDetailResp);

        void onReorder(OrderDetailResp orderDetailResp);

    }
}
