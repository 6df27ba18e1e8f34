/*
 * Draws one member of a group order. The row shows a tag for the member's own entry, a name built
 * from the phone's last four characters, optional delivery and meal fees, a discount, a total and
 * a nested list of that member's products. bindView creates a fresh PinHolder, binds the
 * OrderPinItem into it and makes the fee-info icon open PinFeeInfoDialog. Nested product events go
 * straight through to the outer listener.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.DashLineDrawable;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.order.dialog.PinFeeInfoDialog;
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderPinItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PinListDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // bindView casts every claimed item to OrderPinItem, so items of type 46 must be of that
        // class.
        return item.getDataItemType() == 46;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return 3 == item.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder helper, IItem item, int position) {
        PinHolder holder = new PinHolder(helper.itemView);
        holder.bind((OrderPinItem)item, helper.itemView.getContext(), listener);
        // The click handler is set after bind, so it is wired even when bind returned early.
        holder.feeInfo.setOnClickListener(v -> {
            PinFeeInfoDialog dialog = new PinFeeInfoDialog(v.getContext());
            dialog.show();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_pin_list;
    }

    /**
     * View references for one member row, plus the nested product list it owns.
     */
    static class PinHolder implements ItemEventListener {
        ImageView avatar;
        TextView customerName;
        TextView myTag;

        LinearLayout deliveryLayout;
        TextView deliveryFee;

        LinearLayout mealLayout;
        TextView mealFee;
        TextView cutoffPrice;
        TextView totalPrice;
        ImageView feeInfo;

        RecyclerView recyclerView;
        List<IItem> items = new ArrayList<>();
        ItemAdapter adapter;
        ItemEventListener listener;

        PinHolder(View view) {
            avatar = view.findViewById(R.id.customer_avatar);
            customerName = view.findViewById(R.id.customer_name);
            myTag = view.findViewById(R.id.my_tag);
            deliveryLayout = view.findViewById(R.id.delivery_layout);
            deliveryFee = view.findViewById(R.id.delivery_fee);
            mealLayout = view.findViewById(R.id.meal_layout);
            mealFee = view.findViewById(R.id.meal_fee);
            cutoffPrice = view.findViewById(R.id.cutoff_price);
            totalPrice = view.findViewById(R.id.total_price);
            feeInfo = view.findViewById(R.id.fee_info);

            recyclerView = view.findViewById(R.id.recyclerView);
            view.findViewById(R.id.dash_line).setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
        }

        public void bind(OrderPinItem pinItem, Context context, ItemEventListener listener) {
            // With no group detail, bind returns and leaves every view as it was.
            if (context == null || pinItem == null || pinItem.getGroupOrderDetail() == null) {
                return;
            }
            this.listener = listener;
            // items must be filled before the adapter is built on that list.
            refreshItems(pinItem);
            adapter = new ItemAdapter<>(context, items);
            adapter.registerItemType(new ProductItemAdapter());
            adapter.setListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // isMine equal to 1 shows the tag on a rounded #fff7e8 background with 4dp corners;
            // any other value hides it.
            if (pinItem.getGroupOrderDetail().isMine == 1) {
                myTag.setVisibility(View.VISIBLE);
                myTag.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), Color.parseColor("#fff7e8")));
            } else {
                myTag.setVisibility(View.GONE);
            }
            // A fixed prefix is followed by the last four characters of mobilePhone; an
            // 11-character number gives characters 7 to 10. customerInfo and mobilePhone must be
            // non-null and at least four characters long, or this line throws.
            customerName.setText("蜜粉儿_" + pinItem.getGroupOrderDetail().customerInfo.mobilePhone.substring(pinItem.getGroupOrderDetail().customerInfo.mobilePhone.length() - 4));
            // orderType 2 shows the shared delivery fee and meal fee rows; any other type hides
            // both. These reads use the fields directly rather than getGroupOrderDetail().
            if (pinItem.orderType == 2) {
                deliveryLayout.setVisibility(View.VISIBLE);
                PriceFormatter.setPrice(deliveryFee, pinItem.groupOrderDetail.shareDeliveryFee);
                mealLayout.setVisibility(View.VISIBLE);
                PriceFormatter.setPrice(mealFee, pinItem.groupOrderDetail.mealFee);

            } else {
                deliveryLayout.setVisibility(View.GONE);
                mealLayout.setVisibility(View.GONE);
            }
            // The discount and the total are set for every order type.
            PriceFormatter.setCutoffPrice(cutoffPrice, pinItem.getGroupOrderDetail().shareDiscountPrice);
            PriceFormatter.setPrice(totalPrice, pinItem.getGroupOrderDetail().price);
        }

        private void refreshItems(OrderPinItem pinItem) {
            items.clear();
            // productItems must be non-null, or addAll throws.
            items.addAll(pinItem.productItems);
        }

        @Override
        public void onItemEvent(int type, IItem item, int position, Map<String, Object> extras) {
            // No local handling: each nested event is passed on as is.
            if (listener != null) {
                listener.onItemEvent(type, item, position, extras);
            }
        }
    }
}
