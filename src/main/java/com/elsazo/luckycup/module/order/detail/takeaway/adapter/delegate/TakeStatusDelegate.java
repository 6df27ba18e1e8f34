/*
 * Binds the three-step progress header of a takeaway order. Each step has an icon and a label, and
 * the order status picks the single step drawn with its selected icon and red label while the
 * other two stay grey. Decoration is set up in two places: the holder's constructor paints the
 * gradient background and two dashed connectors, and bindView then gives the whole row a rounded
 * background.
 */
package com.elsazo.luckycup.module.order.detail.takeaway.adapter.delegate;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.DashLineDrawable;
import com.elsazo.luckycup.module.order.detail.takeaway.model.TakeStatusItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class TakeStatusDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // Handles items of data item type 41, which bindView casts to TakeStatusItem.
        return item.getDataItemType() == 41;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // A new holder is made on every bind, so the gradient and dashed-line drawables are
        // rebuilt each time as well.
        TakeStatusViewHolder viewHolder = new TakeStatusViewHolder(holder.itemView);
        viewHolder.bind((TakeStatusItem) item);
        // The rounded background is applied to the row view itself after the holder has set its
        // views; its radius is 8dp converted to pixels.
        holder.itemView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), Color.parseColor("#FFFDFD")));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_detail_take_status;
    }

    /**
     * Keeps only the three icon and label pairs; the background and dash line views are decorated
     * in the constructor and not stored.
     */
    static class TakeStatusViewHolder {
        private final ImageView statusImage1;
        private final TextView statusText1;
        private final ImageView statusImage2;
        private final TextView statusText2;
        private final ImageView statusImage3;
        private final TextView statusText3;

        public TakeStatusViewHolder(View itemView) {
            View background = itemView.findViewById(R.id.background);
            View dashLine1 = itemView.findViewById(R.id.dash_line_1);
            View dashLine2 = itemView.findViewById(R.id.dash_line_2);
            statusImage1 = itemView.findViewById(R.id.status_img_1);
            statusText1 = itemView.findViewById(R.id.status_txt_1);
            statusImage2 = itemView.findViewById(R.id.status_img_2);
            statusText2 = itemView.findViewById(R.id.status_txt_2);
            statusImage3 = itemView.findViewById(R.id.status_img_3);
            statusText3 = itemView.findViewById(R.id.status_txt_3);

            background.setBackground(DrawableUtils.createGradient(DimenUtils.dp2px(8), DimenUtils.dp2px(50), Color.parseColor("#FFCFCF"), Color.parseColor("#FFFDFD")));
            // Both connectors use the same 3dp dash size and the same grey that unselected labels
            // use.
            dashLine1.setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
            dashLine2.setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
        }

        /**
         * Each branch sets all six views, so nothing from a row's earlier status survives a
         * rebind.
         */
        public void bind(TakeStatusItem item) {
            // Status 20 selects step one and 30 selects step two. Any other value, including ones
            // below 20, selects step three, so status 40 and status 10 both light the third icon.
            switch (item.getOrderStatus()) {
                case 20:
                    statusImage1.setImageResource(R.drawable.icon_take_away_1_select);
                    statusImage2.setImageResource(R.drawable.icon_take_away_2);
                    statusImage3.setImageResource(R.drawable.icon_take_away_3);

                    statusText1.setTextColor(ColorUtils.getColor(R.color.red));
                    statusText2.setTextColor(ColorUtils.getColor(R.color.grey_cccccc));
                    statusText3.setTextColor(ColorUtils.getColor(R.color.grey_cccccc));
                    break;

                case 30:
                    statusImage1.setImageResource(R.drawable.icon_take_away_1);
                    statusImage2.setImageResource(R.drawable.icon_take_away_2_select);
                    statusImage3.setImageResource(R.drawable.icon_take_away_3);

                    statusText1.setTextColor(ColorUtils.getColor(R.color.grey_cccccc));
                    statusText2.setTextColor(ColorUtils.getColor(R.color.red));
                    statusText3.setTextColor(ColorUtils.getColor(R.color.grey_cccccc));
                    break;

                default:
                    statusImage1.setImageResource(R.drawable.icon_take_away_1);
                    statusImage2.setImageResource(R.drawable.icon_take_away_2);
                    statusImage3.setImageResource(R.drawable.icon_take_away_3_select);

                    statusText1.setTextColor(ColorUtils.getColor(R.color.grey_cccccc));
                    statusText2.setTextColor(ColorUtils.getColor(R.color.grey_cccccc));
                    statusText3.setTextColor(ColorUtils.getColor(R.color.red));
                    break;
            }
        }
    }
}
