/*
 * Renders the delivery fee row for items of type 30. The row shows a sentence stating the fixed
 * delivery fee and, below it, the item's deliveryInfo text, both passed through
 * TextFormatUtils.format.
 */
package com.elsazo.luckycup.order.menu.market.adapter;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.ShopDeliveryInfoItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class DeliveryInfoDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 30;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        ShopDeliveryInfoItem deliveryInfoItem = (ShopDeliveryInfoItem) item;
        new DeliveryInfoHolder(holder.itemView).bind(deliveryInfoItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_delivery_info;
    }

    static class DeliveryInfoHolder {
        TextView feeTip;
        TextView feeInfo;

        DeliveryInfoHolder(View rootView) {
            feeTip = rootView.findViewById(R.id.delivery_fee_tip);
            feeInfo = rootView.findViewById(R.id.delivery_fee_info);
        }

        void bind(ShopDeliveryInfoItem item) {
            // A null item returns before either text view is set, so a recycled row keeps its old
            // texts.
            if (null == item) {
                return;
            }
            // fixDeliveryCost is in cents, shown in yuan
            feeTip.setText(TextFormatUtils.format(String.format("每笔外送订单收取配送费%s元，具体配送费以门店补贴消费者后的金额为准，详情如下：",
                    item.fixDeliveryCost / 100.0d)));
            // The fee sentence above formats a double with %s, which prints it the way
            // Double.toString does. For example, 500 becomes 5.0 and 350 becomes 3.5, rather than
            // a fixed two decimals. deliveryInfo itself is shown below the sentence, formatted but
            // otherwise unchanged.
            feeInfo.setText(TextFormatUtils.format(item.deliveryInfo));
        }
    }
}
