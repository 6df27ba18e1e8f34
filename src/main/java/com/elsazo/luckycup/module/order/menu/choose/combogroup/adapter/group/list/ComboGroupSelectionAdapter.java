/*
 * Top-level adapter for the combo group selection list. It registers delegates for the header
 * image, the combo info and the group rows, and it listens to its own item events. It owns the
 * count map, keyed by item UUID, that ComboGroupAdapter reads on every bind. updateSelectedNumber
 * and clearSelection change that map and notify the whole list, so visible group rows refresh
 * their card counts. Product events with codes 3, 2 and 1 are forwarded to
 * ComboGroupActionListener, which the caller must set or the events are dropped.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.adapter.group.list;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.order.menu.choose.combo.adapter.ComboHeaderImageDelegate;
import com.elsazo.luckycup.module.order.menu.choose.combo.adapter.ComboInfoDelegate;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.adapter.group.ComboGroupActionListener;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupProductItem;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComboGroupSelectionAdapter extends ItemAdapter<IItem> implements ItemEventListener {
    private ComboGroupActionListener actionListener;

    /**
     * getSelectedNumbers returns this map itself rather than a copy, so the group delegate and any
     * caller share one mutable state.
     */
    private final Map<String, Integer> selectedNumbers = new HashMap<>();// <IItem UUID, number>

    public ComboGroupSelectionAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new ComboHeaderImageDelegate());
        registerItemType(new ComboInfoDelegate());
        registerItemType(new ComboGroupAdapter(this));
        // The adapter registers itself as the listener, so delegate events arrive at onItemEvent
        // below.
        setListener(this);
    }

    public void setActionListener(ComboGroupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public Map<String, Integer> getSelectedNumbers() {
        return selectedNumbers;
    }


    @SuppressLint("NotifyDataSetChanged")
    public void clearSelection(){// 重置选项并刷新
        selectedNumbers.clear();
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateSelectedNumber(ComboGroupProductItem item){
        // put overwrites any earlier count for the UUID. A count of 0 is stored as 0, which
        // ComboGroupHolder.refresh treats the same as a missing entry.
        selectedNumbers.put(item.getUUID(), item.getChooseNumber());
        AppLogger.log("商品数量: %s %s", item.getUUID(),  item.getChooseNumber());
        notifyDataSetChanged();
    }

    @Override
    public void onItemEvent(int eventType, IItem item, int position, Map<String, Object> more) {
        // With no action listener set, all events are ignored.
        if(actionListener == null){
            return;
        }

        // Only product items are forwarded; any other item type, or an event code other than 1, 2
        // or 3, is ignored.
        if(item instanceof ComboGroupProductItem){
            ComboGroupProductItem productItem = (ComboGroupProductItem) item;
            switch (eventType){
                case 3:// 增加数量
                    actionListener.onAddItem(productItem);
                    break;
                case 2:// 减少数量
                    actionListener.onRemoveItem(productItem);
                    break;
                case 1:// 选规格
                    actionListener.onChooseAttributes(productItem);
                    break;
            }
        }
    }
}
