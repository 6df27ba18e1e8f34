/*
 * Renders a category banner row for items whose item type is 3. The row shows a rounded image at a
 * fixed aspect ratio, loaded from the item's ad image URL, with a bundled default banner as the
 * fallback. A tap is reported through notifyListener as event 1, which CategoryMenuAdapter turns
 * into onCategoryImageClick.
 */
package com.elsazo.luckycup.menu.product;

import android.text.TextUtils;
import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.menu.model.item.OrderCategoryImgItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.DimenUtils;

public class CategoryImgDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 3;
    }


    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        OrderCategoryImgItem categoryImgItem = (OrderCategoryImgItem) item;
        CategoryImgHolder imgHolder = new CategoryImgHolder(holder.itemView);
        // The width is the screen width less 116dp, and setViewRatio takes 0.162 as the ratio. For
        // a 732px width that gives 732 × 0.162 ≈ 119px on the other side, a wide, flat strip.
        DimenUtils.setViewRatio(imgHolder.imageView,
                DimenUtils.getScreenWidth() - DimenUtils.dp2px(116),
                0.162F);
        imgHolder.bind(categoryImgItem);
        holder.itemView.setOnClickListener(v -> notifyListener(1,
                item,
                position,
                null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_menu_category_right_img;
    }

    static class CategoryImgHolder {
        RoundImageView imageView;

        CategoryImgHolder(View root) {
            imageView = root.findViewById(R.id.image);
        }

        void bind(OrderCategoryImgItem item) {
            imageView.setRadius(DimenUtils.dp2px(8));
            // An empty or null adImage skips the loader and sets the default banner directly.
            // Otherwise the same default serves as both placeholder and error image, so the slot
            // never stays blank while loading.
            if (!TextUtils.isEmpty(item.adImage)) {
                ImageRequest.Builder builder = new ImageRequest(imageView, item.adImage).toBuilder();
                builder.setPlaceholderRes(R.drawable.img_banner_default_menu);
                builder.setErrorRes(R.drawable.img_banner_default_menu);
                builder.setApplyMask(true);
                ImageLoader.loadImage(builder.build());
            } else {
                imageView.setImageResource(R.drawable.img_banner_default_menu);
            }
        }
    }
}
