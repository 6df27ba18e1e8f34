/*
 * Binds the footer row of an order detail list: a product count line, the total price, and an
 * optional line with the points and growth value the order is expected to earn.
 */
package com.elsazo.luckycup.module.order.detail.takeaway.adapter.delegate;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderFootItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class FootItemDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // Handles items of data item type 22, which bindView casts to OrderFootItem.
        return item.getDataItemType() == 22;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        FootViewHolder viewHolder = new FootViewHolder(holder.itemView);
        viewHolder.bind((OrderFootItem) item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_detail_foot;
    }

    static class FootViewHolder {
        TextView totalPrice;
        TextView totalAmount;
        LinearLayout coinLayout;
        TextView snowCoin;
        TextView sweet;

        FootViewHolder(View itemView) {
            totalPrice = itemView.findViewById(R.id.total_price);
            totalAmount = itemView.findViewById(R.id.total_amount);
            coinLayout = itemView.findViewById(R.id.coin_layout);
            snowCoin = itemView.findViewById(R.id.snow_coin);
            sweet = itemView.findViewById(R.id.sweet);
        }

        /**
         * The String.format calls pass no Locale, which is what the lint suppression covers.
         */
        @SuppressLint("DefaultLocale")
        public void bind(OrderFootItem item) {
            if (item == null) return;

            totalAmount.setText(String.format("共%s件， 合计", item.getProductNumber()));

            PriceFormatter.setPrice(totalPrice, item.getTotalPrice());

            // Both values must be positive for the coin line to show. With 5 points and 0 growth,
            // the whole layout is hidden and neither text is set.
            if (item.getOrderPoint() > 0 && item.getOrderGrowth() > 0) {
                coinLayout.setVisibility(View.VISIBLE);
                // The points text goes through Html.fromHtml, so any markup in the formatted
                // string is rendered instead of shown literally.
                snowCoin.setText(Html.fromHtml(String.format("本单预计可得（以实际到账为准）%s幸运币", item.getOrderPoint())));
                sweet.setText(String.format("+%s幸运值", item.getOrderGrowth()));
            } else {
                coinLayout.setVisibility(View.GONE);
            }

        }
    }
}
