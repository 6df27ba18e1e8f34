/*
 * Adapter for a list that mixes nearby-shop rows with one consignee address row, and turns the
 * numbered events those rows raise into calls on its own Listener. The constructor registers both
 * delegates and makes the adapter listen to its own rows, so onItemEvent maps each event to
 * onShopSelected, onFavoriteCancelled or onAddressClick.
 */
package com.elsazo.luckycup.module.shop.takeout.consignee;

import android.content.Context;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.shop.model.ShopLocationItem;
import com.elsazo.luckycup.module.shop.near.adapter.NearbyShopDelegate;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;
import java.util.Map;

public class ConsigneeAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    public ConsigneeAdapter(Context context, List<IItem> data) {
        super(context, data);

        registerItemType(new NearbyShopDelegate(null));
        registerItemType(new ConsigneeDelegate());
        // This class does not implement its own Listener, so this call resolves to the inherited
        // overload that takes an ItemEventListener, which routes row events into onItemEvent.
        setListener(this);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int event, IItem item, int index, Map<String, Object> data) {
        // Events that arrive before a Listener is set are dropped.
        if (listener == null) {
            return;
        }
        // 1 and 2 come from shop items, 3 from the consignee item
        switch (event) {
            case 1:
                this.listener.onShopSelected(((ShopLocationItem) item).getShop());
                break;
            case 2:
                this.listener.onFavoriteCancelled(((ShopLocationItem) item).getShop());
                break;
            case 3:
                this.listener.onAddressClick();
                break;
        }
    }

    public interface Listener {
        void onShopSelected(ShopInfo shopInfo);

        void onFavoriteCancelled(ShopInfo shopInfo);

        void onAddressClick();
    }
}
