/*
 * Renders a TakeoutInfoItem as the consignee row and reports taps on it as event 3, which
 * ConsigneeAdapter turns into onAddressClick. Each bind wraps the row in a fresh ViewHolder, fills
 * the address and contact lines, paints a gradient background and installs a LoginClickListener
 * whose onAuthorizedClick raises the event.
 */
package com.elsazo.luckycup.module.shop.takeout.consignee;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.order.menu.model.item.TakeoutInfoItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class ConsigneeDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int posi) {
        return item instanceof TakeoutInfoItem;
    }

    @Override
    public boolean isEnabled(IItem item, int posi) {
        // Uses the same type check as isForItem, so every consignee row is enabled and this
        // delegate enables no other row.
        return item instanceof TakeoutInfoItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_takeout_consignee;
    }

    @Override
    public void bindView(final ItemViewHolder holder, final IItem item, final int posi) {
        TakeoutInfoItem takeoutInfo = (TakeoutInfoItem) item;
        ViewHolder vh = new ViewHolder(holder.itemView);
        vh.bind(takeoutInfo);

        // The gradient's size comes from the row's measured height at bind time, and it runs from
        // the red color to the grey background color.
        holder.itemView.setBackground(DrawableUtils.createGradient(holder.itemView.getMeasuredHeight(), ColorUtils.getColor(R.color.red), ColorUtils.getColor(R.color.grey_background)));
        holder.itemView.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                notifyListener(3, item, posi, null);
            }
        });
    }

    static class ViewHolder {
        TextView addressView;
        TextView nameView;

        ViewHolder(View itemView) {
            addressView = itemView.findViewById(R.id.consignee_address);
            nameView = itemView.findViewById(R.id.consignee_name);
        }

        public void bind(TakeoutInfoItem takeoutInfo) {
            if (takeoutInfo == null) {
                return;
            }
            // A saved address id selects the full form: address and detail joined by a full-width
            // comma, plus a name line with the consignee name and phone. Without an id the name
            // line is hidden, and only the detail address, or a prompt to choose a delivery
            // address, is shown.
            if (!TextUtils.isEmpty(takeoutInfo.getConsigneeAddressId())) {
                this.nameView.setVisibility(View.VISIBLE);
                this.addressView.setText(TextFormatUtils.format(takeoutInfo.getAddress() + "，" + takeoutInfo.getDetailAddress()));
                this.nameView.setText(TextFormatUtils.format(takeoutInfo.getConsigneeName() + " " + takeoutInfo.getMobilePhone()));
            } else {
                this.nameView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(takeoutInfo.getDetailAddress())) {
                    this.addressView.setText(TextFormatUtils.format(takeoutInfo.getDetailAddress()));
                } else {
                    this.addressView.setText("请选择收货地址");
                }
            }

        }
    }
}
