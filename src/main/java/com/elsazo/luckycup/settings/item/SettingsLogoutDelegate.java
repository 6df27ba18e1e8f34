/*
 * Adapter delegate for the logout row. It matches items by item type, is enabled by group, binds
 * only a click listener and reports taps through notifyListener.
 */
package com.elsazo.luckycup.settings.item;

import com.elsazo.luckycup.R;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

/**
 * Logout row (AccountLogoutItem: group 7, item type 2); a tap sends event 2.
 */
public class SettingsLogoutDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // Only the item type is checked here, so an item of type 2 from any group matches. The
        // group check lives in isEnabled.
        return item.getDataItemType() == 2;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 7;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        holder.itemView.setOnClickListener(v -> notifyListener(2, item, position, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_settings_logout;
    }
}
