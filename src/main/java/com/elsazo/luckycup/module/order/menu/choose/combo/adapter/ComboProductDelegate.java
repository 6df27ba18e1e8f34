/*
 * Binds one product row of a combo, for items with data item type 4 as returned by
 * ComboProductItem. The row shows the product image, its name with the first cup's spec, the
 * attribute string and the chosen count. The row's background corners depend on the item's first
 * and last flags, so consecutive rows form one white card. When the product needs choices, clicks
 * on the row or on the choose-attribute view send event 14 through notifyListener, which
 * ComboProductAdapter forwards to its click listener.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.ViewUtils;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.menu.choose.combo.model.ComboProductItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class ComboProductDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 4;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_combo_product_item;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        final ComboProductItem comboProductItem = (ComboProductItem) item;
        ComboProductHolder comboProduct = new ComboProductHolder(holder.itemView);
        comboProduct.bind(comboProductItem);

        // The first row gets a 12 dp top margin and rounding from the first radius argument; the
        // last row gets rounding from the second; middle rows get none. An item flagged both first
        // and last takes only the first branch.
        if (comboProductItem.first) {
            ViewUtils.setTopMargin(holder.itemView, DimenUtils.dp2px(12));
            comboProduct.contentLayout.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(12), 0, ColorUtils.getColor(R.color.white), Paint.Style.FILL));
        } else if (comboProductItem.last){
            comboProduct.contentLayout.setBackground(DrawableUtils.createCornerDrawable(0,DimenUtils.dp2px(12), ColorUtils.getColor(R.color.white), Paint.Style.FILL));
        }else {
            comboProduct.contentLayout.setBackground(DrawableUtils.createCornerDrawable(0,0, ColorUtils.getColor(R.color.white), Paint.Style.FILL));
        }


        View chooseAttrView = holder.itemView.findViewById(R.id.choose_attr);
        chooseAttrView.setVisibility(comboProductItem.getProduct().isComboNeedChoose()? View.VISIBLE : View.GONE);
        if (comboProductItem.getProduct().isComboNeedChoose()) {
            // The row and the choose-attribute view send the same event with this row's position,
            // so both open the same choice flow.
            holder.itemView.setOnClickListener(v -> notifyListener(14, item, position, null));
            chooseAttrView.setOnClickListener(v -> notifyListener(14, item, position, null));
        } else {
            // Views are recycled, so the row listener is cleared here; otherwise a row last bound
            // to a choosable product would still fire event 14. The choose-attribute view is
            // already hidden in this case.
            holder.itemView.setOnClickListener(null);
        }

    }

    /**
     * Looks up the row's views once per bind, since bindView creates a new holder each time.
     */
    static class ComboProductHolder {
        RoundImageView imageView;
        TextView titleView;
        TextView descView;
        TextView amountView;
        View contentLayout;

        ComboProductHolder(View itemView) {
            contentLayout = itemView.findViewById(R.id.content_layout);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
            amountView = itemView.findViewById(R.id.amount);
        }

        void bind(ComboProductItem comboProductItem) {
            // Returns before touching any view when the item or its product is null.
            if (null == comboProductItem || null == comboProductItem.getProduct()) {
                return;
            }
            imageView.setRadius(DimenUtils.dp2px(5));

            // Requests the "menu" resolution of the product picture and uses the default product
            // image as both placeholder and error image.
            final ImageRequest.Builder builder = new ImageRequest(imageView,
                    comboProductItem.getProduct().getProductResolutionPicture("menu")).toBuilder();
            builder.setPlaceholderRes(R.drawable.img_product_default);
            builder.setErrorRes(R.drawable.img_product_default);

            ImageLoader.loadImage(builder.build());

            String name = "";
            // Only the first cup's specName is appended. For example, name "Tea" with a first cup
            // spec of "Large" gives "Tea(Large)"; a null or empty cups list leaves just the name.
            if (comboProductItem.getProduct().cups != null && comboProductItem.getProduct().cups.size() > 0) {
                name = "(" + comboProductItem.getProduct().cups.get(0).specName + ")";
            }
            titleView.setText(TextFormatUtils.format(comboProductItem.getProduct().getName() + name));
            descView.setText(TextFormatUtils.format(comboProductItem.getAttributeStr()));
            // A choose number of 2 is shown as "x2".
            amountView.setText(TextFormatUtils.format("x" + comboProductItem.getChooseNumber()));
        }
    }
}
