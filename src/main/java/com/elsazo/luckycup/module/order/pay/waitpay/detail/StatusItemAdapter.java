/*
 * Binds the order status header. Items of type 25 are cast to OrderStatusItem and drawn by a
 * StatusViewHolder built fresh on each bind. The holder sets the title, the tip text and the
 * status image, and starts a payment countdown only for orderStatus 1.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.common.countdown.CountDownView;
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderStatusItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class StatusItemAdapter extends BaseItemDelegate {


    @Override
    public boolean isForItem(IItem data, int position) {
        // Type 25 matches OrderStatusItem.getDataItemType, which keeps the cast in bindView valid.
        return data.getDataItemType() == 25;
    }

    @Override
    public boolean isEnabled(IItem data, int position) {
        return data.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem data, int position) {
        OrderStatusItem item = (OrderStatusItem) data;
        new StatusViewHolder(viewHolder.itemView).bind(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_detail_title;
    }

    static class StatusViewHolder {

        TextView      statusText;
        CountDownView countDownView;
        ImageView     statusImage;

        public StatusViewHolder(View itemView) {
            statusText = itemView.findViewById(R.id.status);
            countDownView = itemView.findViewById(R.id.status_tip);
            statusImage = itemView.findViewById(R.id.status_img);
        }

        public void bind(OrderStatusItem data) {
            // A null item returns before any view is touched.
            if (data == null) {
                return;
            }
            statusText.setText(TextFormatUtils.format(data.title));
            countDownView.setText(TextFormatUtils.format(data.statusTip));
            // imgDrawable must hold a valid drawable resource id, because it is passed straight to
            // setImageResource.
            statusImage.setImageResource(data.imgDrawable);
            // Only orderStatus 1 starts the countdown, from orderTime and with a fixed prefix; any
            // other status shows only the tip text set just above.
            if (data.orderStatus == 1) {
                // 600000 ms = 10 minutes
                countDownView.start("剩余支付时间：", data.orderTime, 600000L);
            }
        }
    }
}
