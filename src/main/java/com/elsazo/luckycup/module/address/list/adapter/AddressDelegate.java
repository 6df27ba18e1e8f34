/*
 * Renders each AddressItem row and turns user input on it into item events, using the codes the
 * adapter expects: 1 for a tap, 2 for a long-press menu choice and 3 for the edit icon. Items
 * whose isOutAddress is true are greyed out and get no tap handler, so they cannot be picked.
 * Editing and the long-press menu stay available for them.
 */
package com.elsazo.luckycup.module.address.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

/**
 * 地址代理
 */
public class AddressDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // Type 2 is what AddressItem reports, so only those rows use this layout.
        return item.getDataItemType() == 2;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        // Group 5 is the group that both AddressItem and InfoTipItem report.
        return item.getDataGroupType() == 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_takeout_info_item;
    }

    @Override
    public void bindView(ItemViewHolder holder, final IItem item, int position) {
        final AddressItem addressItem = (AddressItem) item;
        // A new holder is built on each bind, looking its views up again from itemView.
        AddressViewHolder viewHolder = new AddressViewHolder(holder.itemView);
        viewHolder.bind(addressItem);

        holder.itemView.setOnLongClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(MxBase.getApplication(), v);
            popupMenu.getMenuInflater().inflate(R.menu.address_menu, popupMenu.getMenu());
            // Every menu entry sends code 2, so all of the menu's choices lead to delete.
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                notifyListener(2, item, position, null);
                return true;
            });
            popupMenu.show();
            return true;
        });

        viewHolder.editView.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                notifyListener(3, item, position, null);
            }
        });

        // The tap listener is set or cleared on every bind because item views are reused; without
        // the null, a row recycled from a selectable address would keep its old tap handler.
        if (!addressItem.isOutAddress()) {
            holder.itemView.setOnClickListener(new LoginClickListener() {
                @Override
                public void onAuthorizedClick(View v) {
                    notifyListener(1, item, position, null);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }


    static class AddressViewHolder {

        TextView addressView;
        TextView nameView;
        TextView phoneView;
        ImageView editView;

        AddressViewHolder(View view) {
            addressView = view.findViewById(R.id.address);
            nameView = view.findViewById(R.id.name);
            phoneView = view.findViewById(R.id.phone);
            editView = view.findViewById(R.id.edit_info);
        }

        public void bind(AddressItem item) {
            if (item == null) {
                return;
            }

            // Text colours are set in both branches for the same reuse reason.
            if (item.isOutAddress()) {
                addressView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                nameView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                phoneView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
            } else {
                addressView.setTextColor(ColorUtils.getColor(R.color.black_333333));
                nameView.setTextColor(ColorUtils.getColor(R.color.black_777777));
                phoneView.setTextColor(ColorUtils.getColor(R.color.black_777777));
            }

            // The address line joins the two parts with a full-width comma, e.g. "Main St" and
            // "Room 2" give "Main St，Room 2" before formatting.
            addressView.setText(TextFormatUtils.format(item.getAddress() + "，" + item.getDetailAddress()));
            nameView.setText(TextFormatUtils.format(item.getConsigneeName()));
            phoneView.setText(TextFormatUtils.format(item.getMobilePhone()));
        }
    }
}
