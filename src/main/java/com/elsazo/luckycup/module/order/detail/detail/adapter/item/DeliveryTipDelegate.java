/*
 * Draws the delivery-tip card in the order detail list. It claims items of type 0x032 and fills
 * one text view with a fixed notice, then the item's privateNo on a new line.
 */
package com.elsazo.luckycup.module.order.detail.detail.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.detail.detail.model.OrderDeliveryTipItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class DeliveryTipDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // 0x032 is hex, decimal 50, one above the take-out address type 0x31.
        return item.getDataItemType() == 0x032;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 0x03;
    }

    @Override
    public void bindView(ItemViewHolder itemViewHolder, IItem item, int position) {
        OrderDeliveryTipItem data = (OrderDeliveryTipItem) item;
        new DeliveryTipViewHolder(itemViewHolder.itemView).bind(data);
        // The rounded white background is set again on every bind, after the text.
        itemViewHolder.itemView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_delivery_tip;
    }

    static class DeliveryTipViewHolder{


        TextView deliveryTip;
        DeliveryTipViewHolder(View itemView){
            deliveryTip = itemView.findViewById(R.id.delivery_tip);
        }

        public void bind(OrderDeliveryTipItem item) {
            // A null item or an empty privateNo returns before setText, so the text view keeps
            // whatever text it already held.
            if(item==null||TextUtils.isEmpty(item.privateNo)){
                return;
            }
            deliveryTip.setText("订单享受号码隐私保护，请注意接听配送电话"+"\n"+item.privateNo);
        }
    }
}
