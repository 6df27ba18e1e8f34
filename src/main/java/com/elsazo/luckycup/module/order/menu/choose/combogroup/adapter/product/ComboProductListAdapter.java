/*
 * List adapter for the chosen combo products. It registers ComboProductAdapter and listens to its
 * own events, turning event 7 into onItemIncrease and event 6 into onItemDecrease on the
 * ProductActionListener. Nothing is forwarded until setActionListener has been called.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.adapter.product;

import android.content.Context;

import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupProductItem;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

public class ComboProductListAdapter extends ItemAdapter<IItem> implements ItemEventListener {
    private ProductActionListener actionListener;


    public ComboProductListAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new ComboProductAdapter());
        setListener(this);
    }

    @Override
    public void onItemEvent(int eventType, IItem item, int position, Map<String, Object> more) {
        // Events that arrive before a listener is set are dropped.
        if(actionListener == null){
            return;
        }

        // Only ComboGroupProductItem instances are forwarded, so other items bound by
        // ComboProductAdapter produce no callback.
        if(item instanceof ComboGroupProductItem){
            switch (eventType){
                case 7:// 增加数量
                    actionListener.onItemIncrease((ComboGroupProductItem) item);
                    break;
                case 6:// 减少数量
                    actionListener.onItemDecrease((ComboGroupProductItem) item);
                    break;
            }
        }
    }

    public void setActionListener(ProductActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Callback for count changes on chosen products; it receives the same item instance that the
     * row was bound with.
     */
    public interface ProductActionListener{
        void onItemIncrease(ComboGroupProductItem item);
        void onItemDecrease(ComboGroupProductItem item);
    }
}
