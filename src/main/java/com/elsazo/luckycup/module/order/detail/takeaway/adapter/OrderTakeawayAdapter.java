/*
 * Builds the list adapter for a takeaway order detail screen. The constructor registers thirteen
 * item delegates, and each delegate claims list items by their data item type and binds one kind
 * of row. Delegates report clicks as numbered actions through onItemEvent, which turns them into
 * calls on one OrderDetailAdapter.Listener held in a field. For example, the refund button of
 * TakeawayInfoDelegate sends action 26, which arrives here and becomes onRefundApply with that
 * row's order detail.
 */
package com.elsazo.luckycup.module.order.detail.takeaway.adapter;

import android.content.Context;

import com.elsazo.luckycup.module.coupon.mine.model.TailItem;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.DeliveryTipDelegate;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.TailDelegate;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.TakeOutAddressDelegate;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.PartRefundDelegate;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.OrderSummaryDelegate;
import com.elsazo.luckycup.module.order.detail.detail.adapter.OrderDetailAdapter.Listener;
import com.elsazo.luckycup.module.order.detail.detail.model.OrderInfoItem;
import com.elsazo.luckycup.module.order.detail.takeaway.adapter.delegate.DriverStatusDelegate;
import com.elsazo.luckycup.module.order.detail.takeaway.adapter.delegate.FootItemDelegate;
import com.elsazo.luckycup.module.order.detail.takeaway.adapter.delegate.TakeStatusDelegate;
import com.elsazo.luckycup.module.order.detail.takeaway.adapter.delegate.TakeawayInfoDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.AllPinsDelegate;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.AllProductsDelegate;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.ShopItemAdapter;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.StatusItemAdapter;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

public class OrderTakeawayAdapter extends ItemAdapter<IItem> implements ItemEventListener {
    /**
     * Receives the translated clicks; while it is null, onItemEvent drops every event.
     */
    private Listener listener;

    public OrderTakeawayAdapter(Context context, List<IItem> list) {
        super(context, list);
        registerItemType(new TakeStatusDelegate());
        registerItemType(new StatusItemAdapter());
        registerItemType(new DriverStatusDelegate());
        registerItemType(new ShopItemAdapter());
        registerItemType(new AllProductsDelegate());
        registerItemType(new AllPinsDelegate());
        registerItemType(new OrderSummaryDelegate());
        registerItemType(new FootItemDelegate());
        registerItemType(new TakeawayInfoDelegate());
        registerItemType(new PartRefundDelegate());
        registerItemType(new TailDelegate());
        registerItemType(new TakeOutAddressDelegate());
        registerItemType(new DeliveryTipDelegate());
        setListener(this);
    }

    /**
     * Replaces any earlier receiver, and passing null turns event handling off again.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int action, IItem item, int position, Map<String, Object> payload) {
        if (listener == null) {
            return;
        }

        // The TailItem check runs before the action switch, so any event from a tail row starts
        // the shop contact flow, whatever its action number.
        if (item instanceof TailItem) {
            listener.onContactShopClick();
        } else {
            // Actions other than 9, 10 and 26 fall through with no effect. The casts assume the
            // sender's item type: action 10 must come from an OrderCouponItem and action 26 from
            // an OrderInfoItem, or a ClassCastException is thrown.
            switch (action) {
                case 9:
                    listener.onCouponDetailClick();
                    break;
                case 10:
                    listener.onDeliveryFeeTipClick((OrderCouponItem) item);
                    break;
                case 26:
                    listener.onRefundApply(((OrderInfoItem) item).getOrderDetailResp());
                    break;
            }
        }
    }
}
