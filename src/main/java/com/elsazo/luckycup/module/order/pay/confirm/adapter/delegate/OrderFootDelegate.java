/*
 * Renders the footer row, claiming items of data type 22 and filling a fresh FootViewHolder from
 * an OrderFootItem. It shows the product count, the total price and, when both are present, the
 * points and growth the order earns.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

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

public class OrderFootDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 22;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem dataItem, int position) {
        final OrderFootItem item = (OrderFootItem) dataItem;
        final FootViewHolder holder = new FootViewHolder(viewHolder.itemView);
        holder.bind(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_pay_foot;
    }

    static class FootViewHolder {
        TextView totalAmount;
        TextView totalPrice;
        LinearLayout coinLayout;
        TextView snowCoin;
        TextView sweetValue;

        FootViewHolder(View view) {
            totalPrice = view.findViewById(R.id.total_price);
            totalAmount = view.findViewById(R.id.total_amount);
            coinLayout = view.findViewById(R.id.coin_layout);
            snowCoin = view.findViewById(R.id.snow_coin);
            sweetValue = view.findViewById(R.id.sweet);
        }

        @SuppressLint("DefaultLocale")
        public void bind(final OrderFootItem item) {
            // A null item leaves the previous content in place.
            if (item == null) {
                return;
            }
            // %s formats whatever getProductNumber returns without a type mismatch, e.g. 3 prints
            // as 3.
            totalAmount.setText(String.format("共%s件， 合计", item.getProductNumber()));
            PriceFormatter.setPrice(totalPrice, item.getTotalPrice());
            // Both amounts must be positive. For example, point 10 with growth 0 hides the whole
            // earnings row instead of showing a zero.
            if (item.getOrderPoint() > 0 && item.getOrderGrowth() > 0) {
                coinLayout.setVisibility(View.VISIBLE);
                // The coin text goes through Html.fromHtml, so any markup it contains is rendered.
                // The value text is set plain, with a leading plus.
                snowCoin.setText(Html.fromHtml(String.format("%s幸运币", item.getOrderPoint())));
                sweetValue.setText(String.format("+%s幸运值", item.getOrderGrowth()));
            } else {
                coinLayout.setVisibility(View.GONE);
            }
        }
    }
}
