/*
 * Renders the order-detail item list by registering one delegate per item type and turning item
 * events into calls on a single Listener. Delegates raise events through the adapter. onItemEvent
 * sorts each event first by item class and then by event code. The Listener set by the owning
 * screen handles the result.
 */
package com.elsazo.luckycup.module.order.detail.detail.adapter;

import android.content.Context;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import com.elsazo.luckycup.module.coupon.mine.model.TailItem;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.DeliveryTipDelegate;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.TakeOutAddressDelegate;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.OrderSummaryDelegate;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.PartRefundDelegate;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.TailDelegate;
import com.elsazo.luckycup.module.order.detail.takeaway.adapter.delegate.TakeawayInfoDelegate;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.OrderFootDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.RefundFeeDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.model.MoreOrLessItem;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.AllPinsDelegate;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.AllProductsDelegate;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.ShopItemAdapter;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.StatusItemAdapter;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;
import java.util.Map;

public class OrderDetailAdapter extends ItemAdapter<IItem> implements ItemEventListener {
    private Listener listener;

    /**
     * Registers twelve delegates, one for each item type this screen can show.
     */
    public OrderDetailAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new StatusItemAdapter());
        registerItemType(new ShopItemAdapter());

        registerItemType(new AllProductsDelegate());
        registerItemType(new AllPinsDelegate());

        registerItemType(new OrderSummaryDelegate());

        registerItemType(new OrderFootDelegate());
        registerItemType(new RefundFeeDelegate());

        registerItemType(new TakeawayInfoDelegate());
        registerItemType(new PartRefundDelegate());

        registerItemType(new TailDelegate());

        registerItemType(new TakeOutAddressDelegate());
        registerItemType(new DeliveryTipDelegate());

        // 接收各条目的点击事件
        setListener(this);
    }


    /**
     * Replaces any earlier Listener; a null listener makes onItemEvent drop every event.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int event, IItem item, int position, Map<String, Object> extra) {
        if (listener == null) {
            return;
        }
        if (item instanceof MoreOrLessItem) {
            listener.onProductListToggled();
        } else if (item instanceof TailItem) {
            listener.onContactShopClick();
        } else {
            switch (event) {
                case 9:
                    listener.onCouponDetailClick();
                    break;
                case 10:
                    listener.onDeliveryFeeTipClick((OrderCouponItem) item);
                    break;
            }
        }
    }

    /**
     * Callbacks the hosting screen implements. onRefundApply receives the full order response; the
     * others carry at most the coupon item.
     */
    public interface Listener {
        void onRefundApply(OrderDetailResp orderDetail);

        void onContactShopClick();

        void onProductListToggled();

        void onDeliveryFeeTipClick(OrderCouponItem couponItem);

        void onCouponDetailClick();
    }

}
