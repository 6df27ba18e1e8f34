/*
 * Renders the remark and tableware row. It claims data type 34, shows the item's remark and
 * tableware text, and hides the tableware entry when the order type is 1. Tapping the remark
 * raises event 17. Tapping the tableware entry opens a two-option picker; confirming writes the
 * chosen index back into the item and then raises event 18 through TablewareListener. The row also
 * gets an 8dp rounded white background on each bind.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderRemarkItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderRemarkDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 34;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(final ItemViewHolder viewHolder, final IItem dataItem, int position) {
        final OrderRemarkItem item = (OrderRemarkItem) dataItem;
        final RemarkViewHolder holder = new RemarkViewHolder(viewHolder.itemView);
        holder.bind(item);
        holder.remark.setOnClickListener(v -> notifyListener(17, dataItem, position, null));
        // The TablewareListener passed here closes over dataItem and position, so event 18 fires
        // only after setTableware has updated the item.
        holder.tablewareLayout.setOnClickListener(v -> {
            holder.showPicker(viewHolder.itemView.getContext(), item, () ->
                    notifyListener(18, dataItem, position, null));
        });
        viewHolder.itemView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_remark_confirm;
    }

    /**
     * Callback the picker uses to report that the item's tableware index has just been set.
     */
    public interface TablewareListener {
        void onTablewareChosen();
    }

    static class RemarkViewHolder {
        TextView remark;
        View tablewareLayout;
        TextView tableware;

        /**
         * Kept as a field so the confirm button's listener, which is created before build returns,
         * can reach the built picker when clicked.
         */
        private OptionsPickerView tablewarePicker;

        RemarkViewHolder(View view) {
            remark = view.findViewById(R.id.remark);
            tablewareLayout = view.findViewById(R.id.tableware_layout);
            tableware = view.findViewById(R.id.tableware);
        }

        void bind(final OrderRemarkItem item) {
            if (item == null) {
                return;
            }
            remark.setText(TextFormatUtils.format(item.getRemark()));
            tableware.setText(item.getTablewareText());
            if (item.getOrderType() == 1) {
                tablewareLayout.setVisibility(View.GONE);
            } else {
                tablewareLayout.setVisibility(View.VISIBLE);
            }
        }

        private void showPicker(final Context context, final OrderRemarkItem item, final TablewareListener listener) {
            // Option order matters: index 0 is need_tableware and index 1 is no_tableware. That
            // index is what setTableware stores and what setSelectOptions preselects.
            List<String> tableware = new ArrayList<>();
            tableware.add(ResourceUtils.getString(R.string.need_tableware));
            tableware.add(ResourceUtils.getString(R.string.no_tableware));
            tablewarePicker = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
                // 返回的分别是三个级别的选中位置
                item.setTableware(options1);
                // Runs after the item is updated, so the host sees the new choice when the event
                // arrives.
                listener.onTablewareChosen();
            }).setLayoutRes(R.layout.pickerview_custom_options, v -> {
                LinearLayout layout = v.findViewById(R.id.tableware_layout);
                TextView confirm = v.findViewById(R.id.confirm);
                // The custom layout supplies its own confirm button, so returnData is called here
                // to deliver the selection to the callback before the picker closes.
                confirm.setOnClickListener(v1 -> {
                    tablewarePicker.returnData();
                    tablewarePicker.dismiss();
                });
                // The empty listener makes the layout clickable, so taps on it are consumed here
                // and do nothing.
                layout.setOnClickListener(v1 -> {
                });
            }).setSelectOptions(item.getTableware())
                    .setContentTextSize(14)
                    .setLineSpacingMultiplier(3.5f)
                    .setItemVisibleCount(2)
                    .build();
            tablewarePicker.setPicker(tableware);
            tablewarePicker.show();
        }
    }
}
