/*
 * Draws an order's remark card. The remark row appears only when there is remark text, and the
 * tableware line appears for every order type except 1. bindView binds a fresh RemarkHolder, then
 * paints the row a white rounded background with 8dp corners.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderRemarkItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class RemarkDelegate extends BaseItemDelegate {


    @Override
    public boolean isForItem(IItem item, int position) {
        // bindView casts every claimed item to OrderRemarkItem, so items of type 34 must be of
        // that class.
        return item.getDataItemType() == 34;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder helper, IItem item, int position) {
        new RemarkHolder(helper.itemView).bind((OrderRemarkItem)item);
        helper.itemView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_remark;
    }

    static class RemarkHolder {
        TextView remarkText;
        View remarkLayout;
        View tablewareLayout;
        TextView tablewareText;
        RemarkHolder(View view) {
            remarkText = view.findViewById(R.id.remark);
            remarkLayout = view.findViewById(R.id.remark_layout);
            tablewareLayout = view.findViewById(R.id.tableware_layout);
            tablewareText = view.findViewById(R.id.tableware);
        }

        void bind(OrderRemarkItem item) {
            // A null item leaves all views unchanged.
            if (item == null) {
                return;
            }
            // A null or empty remark hides the whole remark row instead of showing blank text.
            if (!TextUtils.isEmpty(item.getRemark())) {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkText.setText(item.getRemark());
            } else {
                remarkLayout.setVisibility(View.GONE);
            }
            // The tableware text is set even when the line is hidden right after.
            tablewareText.setText(item.getTablewareText());
            // orderType 1 hides the tableware line. For any other type it is shown.
            if (item.getOrderType() == 1) {
                tablewareLayout.setVisibility(View.GONE);
            } else {
                tablewareLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
