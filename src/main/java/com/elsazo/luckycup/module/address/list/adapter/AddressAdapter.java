/*
 * Binds the address page's mixed rows: InfoTipDelegate draws tip rows and AddressDelegate draws
 * address rows, each chosen by the item's type. Row events come back as an int code through
 * onItemEvent and are turned into calls on the AddressItemListener that the activity sets.
 */
package com.elsazo.luckycup.module.address.list.adapter;

import android.content.Context;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;
import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;
import java.util.Map;

/**
 * 地址适配器
 */
public class AddressAdapter extends ItemAdapter<IItem> implements ItemEventListener {
    private AddressItemListener listener;

    public AddressAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new InfoTipDelegate());
        registerItemType(new AddressDelegate());
        // Resolves to the inherited overload that takes an ItemEventListener, since this class is
        // not an AddressItemListener; it makes the adapter its own item-event listener, the role
        // onItemEvent fills.
        setListener(this);
    }

    public void setListener(AddressItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int type, IItem source, int position, Map<String, Object> payloads) {
        // With no AddressItemListener set, events are dropped.
        if (listener == null) {
            return;
        }

        // 1 选择，2 删除，3 编辑
        switch (type) {
            // Codes match AddressDelegate: 1 from a row tap, 2 from the long-press menu, 3 from
            // the edit icon; any other code is ignored. The cast assumes the source is an
            // AddressItem.
            case 1:
                listener.onAddressSelected((AddressItem) source);
                break;
            case 2:
                listener.onAddressDelete((AddressItem) source);
                break;
            case 3:
                listener.onAddressEdit((AddressItem) source);
                break;
        }
    }

    public interface AddressItemListener {
        /**
         * 选择地址
         *
         * @param address 地址信息
         */
        void onAddressSelected(AddressItem address);

        /**
         * 编辑
         *
         * @param address 地址信息
         */
        void onAddressEdit(AddressItem address);

        /**
         * 删除地址
         *
         * @param address 地址
         */
        void onAddressDelete(AddressItem address);
    }
}
