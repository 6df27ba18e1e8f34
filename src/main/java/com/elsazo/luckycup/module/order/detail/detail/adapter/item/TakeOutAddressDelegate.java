/*
 * Shows the delivery address and consignee phone for take-out orders. It claims items of type
 * 0X31, gives the card a rounded white background and copies fields from the item's
 * OrderDetailResp.
 */
package com.elsazo.luckycup.module.order.detail.detail.adapter.item;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.detail.detail.model.OrderTakeOutItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class TakeOutAddressDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // 0X31 is hex, decimal 49; the delivery-tip delegate uses 0x032, the next value.
        return item.getDataItemType() == 0X31;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 0x03;
    }

    @Override
    public void bindView(ItemViewHolder itemViewHolder, IItem item, int position) {
        OrderTakeOutItem data = (OrderTakeOutItem) item;
        new TakeOutAddressViewHolder(itemViewHolder.itemView).bind(data);
        itemViewHolder.itemView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_detail_take_out_address;
    }

    static class TakeOutAddressViewHolder{
        TextView address;
        TextView telephone;

        public TakeOutAddressViewHolder(View itemView) {
            address = itemView.findViewById(R.id.address);
            telephone = itemView.findViewById(R.id.telephone);
        }

        @SuppressLint("SetTextI18n")
        public void bind(OrderTakeOutItem item) {
            // A missing order response returns before either text is set, so both views keep their
            // earlier content.
            if (item.getOrderDetailResp() == null) {
                return;
            }
            // Address and detail are joined with no separator: "A" and "12" give "A12".
            address.setText(item.getOrderDetailResp().consigneeAddress+item.getOrderDetailResp().consigneeAddressDetail);
            telephone.setText(item.getOrderDetailResp().consigneePhone);
        }
    }
}
