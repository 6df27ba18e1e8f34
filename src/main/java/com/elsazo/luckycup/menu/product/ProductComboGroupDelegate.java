/*
 * Renders a product image row for items of type 48. A tap is reported as event 2 when the product
 * is a combo, or as event 3 when it is a combo group; CategoryMenuAdapter forwards these to
 * onComboClick or onComboGroupClick. The holder rounds and sizes the image once, in its
 * constructor, and bind then loads the product image, center-cropped, with a default placeholder
 * and error image.
 */
package com.elsazo.luckycup.menu.product;

import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.DimenUtils;

public class ProductComboGroupDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 48;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        ProductItem productItem = (ProductItem) item;
        // A new holder is built on every bind, so the radius and sizing in its constructor run
        // again each time the row is bound.
        new ProductComboGroupHolder(holder.itemView).bind(productItem);
        holder.itemView.setOnClickListener(v -> {
            // isProductCombo is checked first, so a product that reports both flags sends event 2.
            // A product that reports neither makes the tap do nothing.
            if (productItem.getProduct().isProductCombo()) {
                notifyListener(2,
                        item,
                        position,
                        null);
            } else if (productItem.getProduct().isProductComboGroup()) {
                notifyListener(3,
                        item,
                        position,
                        null);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_menu_product_combo_group;
    }

    static class ProductComboGroupHolder {
        RoundImageView imageView;

        public ProductComboGroupHolder(View rootView) {
            imageView = rootView.findViewById(R.id.image);
            imageView.setRadius(DimenUtils.dp2px(4));
            // The width is screen width minus 116dp, for example 1080px minus 348px at density 3
            // gives 732px. setViewRatio derives the other side from the ratio.
            DimenUtils.setViewRatio(imageView,
                    DimenUtils.getScreenWidth() - DimenUtils.dp2px(116),
                    0.5009259F);
        }

        public void bind(ProductItem item) {
            ImageRequest.Builder builder = new ImageRequest(imageView, item.getProduct().productImg).toBuilder();
            builder.setPlaceholderRes(R.drawable.img_product_detail_default);
            builder.setErrorRes(R.drawable.img_product_detail_default);
            builder.setApplyMask(true);
            // Center crop fills the fixed-ratio view completely, trimming the edges of images
            // whose proportions differ from roughly 2:1.
            builder.setCenterCrop(true);
            ImageLoader.loadImage(builder.build());
        }
    }
}
