/*
 * Binds the large product image row. It loads the ProductImageItem's image into a rounded view,
 * center-cropped with a mask, and shows a default product picture while loading and on error.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.adapter.holder;

import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductImageItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;

/**
 * @comment 商品图片holder
 **/
public class ProductImageDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // Matches ProductImageItem, whose item type is 8.
        return item.getDataItemType() == 8;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {

        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        new ProductImageViewHolder(holder.itemView).bind((ProductImageItem) item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product_detail_header_image;
    }

    static class ProductImageViewHolder {

        RoundImageView imageView;

        ProductImageViewHolder(View view) {
            imageView = view.findViewById(R.id.product_img);
        }

        void bind(ProductImageItem item) {
            if (item == null) {
                return;
            }
            // The request starts from the target view and URL; the builder then adds display
            // options before loading.
            ImageRequest.Builder builder = new ImageRequest(imageView, item.productImg).toBuilder();
            // One default drawable serves as both placeholder and error image, so a failed load
            // looks the same as one still in progress.
            builder.setPlaceholderRes(R.drawable.img_product_detail_default);
            builder.setErrorRes(R.drawable.img_product_detail_default);
            builder.setApplyMask(true);
            builder.setCenterCrop(true);
            ImageLoader.loadImage(builder.build());
        }

    }
}
