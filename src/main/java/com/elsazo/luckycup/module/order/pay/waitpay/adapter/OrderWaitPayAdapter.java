/*
 * Draws the wait-pay order rows by registering ten item delegates on an ItemAdapter and turns
 * their item events into calls on a narrower Listener. The constructor registers the adapter as
 * its own ItemEventListener. onItemEvent maps event type codes to Listener methods and drops
 * events while no Listener is set.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.adapter;

import android.content.Context;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import com.elsazo.luckycup.module.order.detail.detail.adapter.item.TakeOutAddressDelegate;
import com.elsazo.luckycup.module.order.detail.detail.adapter.item.OrderSummaryDelegate;
import com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate.PayTypeDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.OrderFootDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.AllPinsDelegate;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.AllProductsDelegate;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.DeliveryTypeDelegate;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.RemarkDelegate;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.ShopItemAdapter;
import com.elsazo.luckycup.module.order.pay.waitpay.detail.StatusItemAdapter;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;
import java.util.Map;

public class OrderWaitPayAdapter extends ItemAdapter<IItem> implements ItemEventListener {
    /**
     * Callbacks the hosting screen implements; each is triggered by one event type code in
     * onItemEvent.
     */
    public interface Listener {
        void onDeliverySelected();

        void onCouponDetailClick();

        void onDeliveryFeeTipClick(OrderCouponItem orderCouponItem);

        void onClose();
    }

    private Listener listener;

    public OrderWaitPayAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new StatusItemAdapter());
        registerItemType(new ShopItemAdapter());
        registerItemType(new DeliveryTypeDelegate());
        registerItemType(new AllProductsDelegate());
        registerItemType(new AllPinsDelegate());
        registerItemType(new OrderSummaryDelegate());
        registerItemType(new OrderFootDelegate());
        registerItemType(new PayTypeDelegate());
        registerItemType(new RemarkDelegate());
        registerItemType(new TakeOutAddressDelegate());
        // This class is not a Listener, so the call resolves to the ItemEventListener overload
        // inherited from ItemAdapter, which routes delegate events into onItemEvent; the Listener
        // field stays null here.
        setListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int type, IItem item, int position, Map<String, Object> extras) {
        if(null == listener){
            return;
        }
        switch (type) {
            case 12:
                listener.onDeliverySelected();
                break;
            /*
             * 查看优惠券明细
             */
            case 9:
                listener.onCouponDetailClick();
                break;
            case 10:
                // For type 10 the item must be an OrderCouponItem, or the cast throws
                // ClassCastException.
                listener.onDeliveryFeeTipClick((OrderCouponItem) item);
                break;
            case 11:
                listener.onClose();
                break;
            default:
                break;
        }
    }
}
