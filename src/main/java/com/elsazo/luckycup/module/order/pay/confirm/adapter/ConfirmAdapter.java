/*
 * Builds the order confirmation list. The constructor registers nine item delegates, each
 * rendering one kind of IItem, and then registers the adapter itself as the base ItemAdapter's
 * event listener. Delegates report taps and changes through notifyListener with an integer event
 * type. onItemEvent maps each known type to one ActionListener callback, casting the item to the
 * model that event carries. The owning screen supplies the ActionListener via setListener; until
 * it does, events are dropped.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter;

import android.content.Context;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate.PayTypeDelegate;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.MultiProductDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.OrderCouponDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.OrderFootDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.OrderRemarkDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.PlusMarketingDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.PointDeductDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.PointTypeDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.ShopItemDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderRemarkItem;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderShopItem;
import com.elsazo.luckycup.module.order.pay.confirm.model.PointDeductItem;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;
import java.util.Map;

public class ConfirmAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    /**
     * Receives the translated callbacks. It stays null until setListener is given a value, and
     * while it is null onItemEvent returns at once.
     */
    private ActionListener listener;

    public ConfirmAdapter(Context context, List<IItem> list) {
        super(context, list);
        registerItemType(new ShopItemDelegate());
        registerItemType(new MultiProductDelegate());
        registerItemType(new OrderCouponDelegate());
        registerItemType(new OrderFootDelegate());
        registerItemType(new PlusMarketingDelegate());
        registerItemType(new PayTypeDelegate());
        registerItemType(new OrderRemarkDelegate());
        registerItemType(new PointTypeDelegate());
        registerItemType(new PointDeductDelegate());
        // This adapter is an ItemEventListener but not an ActionListener, so this call resolves to
        // the ItemAdapter overload. That routes delegate events into onItemEvent below and leaves
        // the ActionListener field null.
        setListener(this);
    }

    /**
     * Replaces the ActionListener; passing null silences every callback.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int type, IItem item, int position, Map<String, Object> extra) {
        if (listener == null) {
            return;
        }

        // The case numbers are the event types that delegates pass to notifyListener; for example,
        // ShopItemDelegate sends 16 for a tap on a delivery-order shop row. The casts assume each
        // type arrives only with its matching item class; any other class throws a
        // ClassCastException.
        switch (type) {
            case 16:
                listener.onShopClick((OrderShopItem) item); break;

            case 17:
                listener.onRemarkEdit((OrderRemarkItem) item); break;

            case 18:
                listener.onTablewareChosen((OrderRemarkItem) item); break;

            case 9:
                listener.onDeliveryFeeInfoClick((OrderCouponItem) item); break;

            case 10:
                listener.onCouponClick((OrderCouponItem) item); break;

            // Types 20 and 19 come from ProductNumberListener with a PlusProduct. The instanceof
            // check drops the event if any other item arrives.
            case 20:
                if (item instanceof PlusMarketingInfo.PlusProduct) {
                    listener.onPlusProductIncrease(
                            (PlusMarketingInfo.PlusProduct) item
                    );
                }
                break;

            case 19:
                if (item instanceof PlusMarketingInfo.PlusProduct) {
                    listener.onPlusProductDecrease(
                            (PlusMarketingInfo.PlusProduct) item
                    );
                }
                break;

            case 28:
                listener.onPointDeductSelect((PointDeductItem) item); break;

            case 29:
                listener.onPointDeductDeselect((PointDeductItem) item); break;

            case 30:
                listener.onPointDeductInfo((PointDeductItem) item); break;

            // Event 27 passes no item to the listener.
            case 27:
                listener.onPointTypeChanged();
                break;

            // Unmapped types are ignored.
            default:
                break;
        }
    }

    /**
     * Callbacks the owning screen implements, one for each mapped event type.
     */
    public interface ActionListener {
        void onShopClick(OrderShopItem shop);

        void onTablewareChosen(OrderRemarkItem remark);
        void onRemarkEdit(OrderRemarkItem remark);

        void onDeliveryFeeInfoClick(OrderCouponItem coupon);
        void onCouponClick(OrderCouponItem coupon);

        void onPointDeductSelect(PointDeductItem point);
        void onPointDeductDeselect(PointDeductItem point);
        void onPointDeductInfo(PointDeductItem point);

        void onPlusProductIncrease(PlusMarketingInfo.PlusProduct product);
        void onPlusProductDecrease(PlusMarketingInfo.PlusProduct product);

        void onPointTypeChanged();
    }
}
