/*
 * Renders the point-deduction row. It claims data type 56 and shows either an unavailable tip or a
 * selectable toggle with the deduction amount, and it reports toggles to the host. The toggle's
 * selected state is flipped locally before the event is sent, so the view reflects the tap at
 * once, until the next bind resets it from the item.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.order.pay.confirm.model.PointDeductItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class PointDeductDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 56;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(final ItemViewHolder viewHolder, final IItem dataItem, int position) {
        final PointDeductItem item = (PointDeductItem) dataItem;
        final PointDeductViewHolder holder = new PointDeductViewHolder(viewHolder.itemView);
        holder.bind(item);
        // Selecting raises event 28 and deselecting raises event 29. The direction comes from the
        // view's own selected state, not from the item's isSelect.
        holder.selectPoint.setOnClickListener(v -> {
            if (!holder.selectPoint.isSelected()) {
                holder.selectPoint.setSelected(true);
                notifyListener(28, dataItem, position, null);
            } else {
                holder.selectPoint.setSelected(false);
                notifyListener(29, dataItem, position, null);
            }
        });
        // The question icon raises event 30 whether or not the deduction is available.
        holder.questionImage.setOnClickListener(v -> notifyListener(30, dataItem, position, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_point_deduct;
    }

    static class PointDeductViewHolder {
        LinearLayout pointContainer;
        LinearLayout pointBottomTip;
        View selectPoint;
        TextView cutoffPrice;
        ImageView questionImage;
        TextView unavailableTip;
        TextView availableTip;

        PointDeductViewHolder(View view) {
            pointContainer = view.findViewById(R.id.point_container);
            pointBottomTip = view.findViewById(R.id.point_bottom_tip);
            selectPoint = view.findViewById(R.id.select_point);
            cutoffPrice = view.findViewById(R.id.cutoff_price);
            questionImage = view.findViewById(R.id.point_question_img);
            unavailableTip = view.findViewById(R.id.point_unavailable_tip);
            availableTip = view.findViewById(R.id.point_available_tip);
        }

        void bind(final PointDeductItem item) {
            // 不可用
            if (item.available == 0) {
                selectPoint.setVisibility(View.GONE);
                pointBottomTip.setVisibility(View.GONE);
                cutoffPrice.setVisibility(View.GONE);
                unavailableTip.setVisibility(View.VISIBLE);
                // The same discountDesc feeds both the unavailable tip here and the available tip
                // below.
                unavailableTip.setText(item.discountDesc);
            } else {
                selectPoint.setVisibility(View.VISIBLE);
                selectPoint.setSelected(item.isSelect);
                pointBottomTip.setVisibility(View.VISIBLE);
                unavailableTip.setVisibility(View.GONE);
                availableTip.setText(item.discountDesc);
                cutoffPrice.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
                // The amount is written even while the view is GONE, so the text is current
                // whichever visibility applies.
                PriceFormatter.setCutoffPrice(cutoffPrice, item.pointDed);
            }
        }
    }
}
