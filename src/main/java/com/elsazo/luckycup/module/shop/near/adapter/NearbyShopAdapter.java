/*
 * Shows nearby-shop rows through NearbyShopDelegate and turns the delegate's numeric item events
 * into ShopActionListener callbacks. It also holds one selected item, which the delegate compares
 * against each row while binding to decide whether to draw the selection frame.
 */
package com.elsazo.luckycup.module.shop.near.adapter;

import android.content.Context;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.shop.model.ShopLocationItem;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

public class NearbyShopAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    private IItem selectedItem;
    private ShopActionListener listener;

    public NearbyShopAdapter(Context context, List<IItem> dataList) {
        super(context, dataList);
        registerItemType(new NearbyShopDelegate(this));
        // The argument is an ItemEventListener and not a ShopActionListener, so this binds to an
        // inherited setListener overload rather than the one declared below.
        this.setListener(this);
    }

    /**
     * Only stores the item; rows show or drop the selection frame the next time they are bound.
     */
    public void setSelectedItem(IItem item) {
        this.selectedItem = item;
    }

    public IItem getSelectedItem() {
        return selectedItem;
    }

    public void setListener(NearbyShopAdapter.ShopActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int eventType, IItem item, int position, Map<String, Object> payload) {
        // Until a ShopActionListener is set, every event is dropped.
        if (listener == null) {
            return;
        }

        // The codes match those NearbyShopDelegate passes to notifyListener. Each handled case
        // casts to ShopLocationItem, which is the type the delegate itself casts its items to. Any
        // other code is ignored.
        switch (eventType) {
            case 2: // favourite cancelled
                listener.onFavoriteCancelled(((ShopLocationItem) item).getShop());
                break;
            case 4: // contact clicked
                listener.onContactClicked(((ShopLocationItem) item).getShop());
                break;
            case 1: // item clicked
                listener.onShopClicked(((ShopLocationItem) item).getShop());
                break;
            default:
                break;
        }
    }

    public interface ShopActionListener {
        void onShopClicked(ShopInfo shopInfo);
        void onContactClicked(ShopInfo shopInfo);
        void onFavoriteCancelled(ShopInfo shopInfo);
    }
}
