/*
 * Binds a SettingsItem into a layout with title and desc TextViews and turns a tap into a listener
 * event. Like the logout delegate, it matches by item type and is enabled by group, but it uses
 * item type 1.
 */
package com.elsazo.luckycup.settings.item;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.settings.model.SettingsItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

/**
 * Settings / policy row (group 7, item type 1): title and content of a SettingsItem; a tap sends
 * event 3 with the item.
 */
public class SettingsPolicyDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 1;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 7;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // The cast assumes every item matched by isForItem is a SettingsItem; any other IItem with
        // item type 1 would throw ClassCastException here.
        SettingsItem settingsItem = (SettingsItem) item;
        TextView titleView = holder.itemView.findViewById(R.id.title);
        TextView descView = holder.itemView.findViewById(R.id.desc);
        titleView.setText(settingsItem.getTitle());
        descView.setText(settingsItem.getContent());
        // The listener gets null as its last argument; the receiver reads its data from the item
        // and position.
        holder.itemView.setOnClickListener(v -> notifyListener(3, item, position, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account_setting_item;
    }
}
