/*
 * List adapter for the home screen. It registers seven item delegates, each choosing its rows by
 * item type, and turns item events into ItemClickListener calls. Events 2, 3 and 4, the codes
 * HomeCardDelegate sends, become the shop, take-out and combo callbacks. Other codes are dropped,
 * and so is every event while no listener is set.
 */
package com.elsazo.luckycup.module.main.homefragment.adapter;

import android.content.Context;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;
import com.elsazo.luckycup.module.main.home.card.FooterBannerDelegate;
import com.elsazo.luckycup.module.main.home.card.FooterDelegate;
import com.elsazo.luckycup.module.main.home.card.HomeCardDelegate;
import com.elsazo.luckycup.module.main.home.card.HomeHotSaleDelegate;
import com.elsazo.luckycup.module.main.home.card.HomeMagnetDelegate;
import com.elsazo.luckycup.module.main.home.card.HomeTopLoginDelegate;
import com.elsazo.luckycup.module.main.home.card.HomeTopUnloginDelegate;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;
import java.util.Map;

public class HomeItemAdapter extends ItemAdapter<IItem> implements ItemEventListener {
    private ItemClickListener listener;

    public HomeItemAdapter(Context context, List<IItem> dataList) {
        super(context, dataList);
        registerItemType(new HomeTopLoginDelegate());
        registerItemType(new HomeTopUnloginDelegate());
        registerItemType(new HomeCardDelegate());
        registerItemType(new FooterBannerDelegate());
        registerItemType(new HomeMagnetDelegate());
        registerItemType(new HomeHotSaleDelegate());
        registerItemType(new FooterDelegate());
        // The adapter is an ItemEventListener, not an ItemClickListener, so this call must resolve
        // to an inherited setListener overload, which routes delegate events back to onItemEvent.
        setListener(this);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int event, IItem data, int position, Map<String, Object> values) {
        // Events are ignored until a caller sets an ItemClickListener through the method above.
        if (listener == null) {
            return;
        }
        switch (event) {
            case 2:
                listener.onShopMenuClick();
                break;
            case 3:
                listener.onTakeOutClick();
                break;
            case 4:
                listener.onComboClick();
                break;
        }
    }

    public interface ItemClickListener {
        void onShopMenuClick();

        void onTakeOutClick();

        void onComboClick();
    }
}
