/*
 * Row delegate for one settings entry, items of type 0x4, cast to SettingItem. It fills icon,
 * title and description from the item, then sets a row click that routes to the item's jump URL,
 * going through LoginClickListener when the item needs login and routing directly otherwise.
 */
package com.elsazo.luckycup.module.main.mine.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.main.fragment.mine.model.SettingItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class SettingDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem itemData, int position) {
        return itemData.getDataItemType() == 0x4;
    }

    @Override
    public boolean isEnabled(IItem itemData, int position) {
        return itemData.getDataGroupType() == 0x2;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem itemData, int position) {
        // The cast relies on isForItem: only type 0x4 rows reach here, and they must be
        // SettingItem instances.
        SettingItem settingItem = (SettingItem) itemData;
        SettingViewHolder viewHolder = new SettingViewHolder(holder.itemView);
        viewHolder.bind(settingItem);
        // Both branches open the same URL; the flag only decides whether the click passes through
        // LoginClickListener, whose onAuthorizedClick does the routing.
        if (settingItem.isNeedLogin()) {
            holder.itemView.setOnClickListener(new LoginClickListener() {
                @Override
                public void onAuthorizedClick(View view) {
                    AppRouter.routeUrl(settingItem.getJumpUrl());
                }
            });
        } else {
            holder.itemView.setOnClickListener(v -> AppRouter
                    .routeUrl(settingItem.getJumpUrl()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_setting_item;
    }

    static class SettingViewHolder {
        // 基础控件
        private final ImageView icon;
        private final TextView title;
        private final TextView desc;

        public SettingViewHolder(View view) {
            icon = view.findViewById(R.id.imageResId);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);
        }

        /**
         * getResId must return a drawable resource id, since it goes straight to setImageResource.
         */
        public void bind(SettingItem settingItem) {
            icon.setImageResource(settingItem.getResId());
            title.setText(settingItem.getSettingTitle());
            desc.setText(settingItem.getSettingDesc());
        }
    }


}
