/*
 * Draws one line saying who delivers the order, based on the order detail's deliveryType.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.detail;

import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderDeliveryTypeItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class DeliveryTypeDelegate extends BaseItemDelegate {


    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 53;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder helper, IItem item, int position) {
        // Text is set only when the row's root view is a TextView. deliveryType 2 gives "the order
        // is delivered by a third-party rider"; any other value gives "the order is delivered by
        // the store itself".
        if (helper.itemView instanceof TextView) {
            String text = ((OrderDeliveryTypeItem)item).getOrderDetailResp().deliveryType == 2 ?
                    "订单由三方骑手配送" : "订单由门店自行配送";
            ((TextView)helper.itemView).setText(text);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_detail_delivery_type;
    }
}
