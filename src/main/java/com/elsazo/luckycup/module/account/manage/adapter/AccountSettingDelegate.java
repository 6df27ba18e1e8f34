/*
 * Renders account setting rows as a title and description and forwards row clicks to the adapter's
 * listener. isForItem claims item types 1 to 4; bindView casts each such item to
 * AccountSettingItem, fills the text views through a ViewHolder and reports the setting type as
 * the event type.
 */
package com.elsazo.luckycup.module.account.manage.adapter;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.manage.model.AccountSettingItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class AccountSettingDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem data, int position) {
        // Setting types 1 to 4 share this layout.
        return data.getDataItemType() == 1
                || data.getDataItemType() == 2
                || data.getDataItemType() == 3
                || data.getDataItemType() == 4;
    }

    /**
     * Enabled only for group type 2, which AccountSettingItem always returns.
     */
    @Override
    public boolean isEnabled(IItem data, int position) {
        return data.getDataGroupType() == 2;
    }

    @Override
    public void bindView(ItemViewHolder vh, IItem data, int position) {
        // The cast requires every item of types 1 to 4 to be an AccountSettingItem; any other
        // IItem reporting those types throws ClassCastException here.
        AccountSettingItem item = (AccountSettingItem) data;
        // A new ViewHolder is built on each bind, so both lookups run every time a row is rebound.
        ViewHolder holder = new ViewHolder(vh.itemView);
        holder.bind(item);
        // The data map is null; the listener gets the setting type, e.g. 3 for the WeChat row.
        vh.itemView.setOnClickListener(v -> notifyListener(item.getAccountSettingType(), item, position, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account_setting_item;
    }

    /**
     * Keeps the title and desc views of one row for a single bind.
     */
    static class ViewHolder {

        private final TextView titleView;
        private final TextView descView;

        public ViewHolder(View view) {
            this.titleView = view.findViewById(R.id.title);
            this.descView = view.findViewById(R.id.desc);
        }

        public void bind(AccountSettingItem item) {
            titleView.setText(item.getSettingTitle());
            descView.setText(item.getSettingDesc());
        }
    }
}
