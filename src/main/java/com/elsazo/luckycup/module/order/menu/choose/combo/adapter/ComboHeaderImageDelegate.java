/*
 * Renders the header image row of a combo product list for items whose data item type is 12.
 * bindView sizes the row from the screen width and a fixed ratio, then wraps the row view in a new
 * HeaderImageHolder that fills the image and the sold-out label from the item's product. Rows in
 * data group 3 are reported as enabled.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.PlaceholderDrawable;
import com.elsazo.luckycup.module.order.menu.choose.combo.model.HeaderImageItem;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class ComboHeaderImageDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // Type 12 is the value HeaderImageItem returns from getDataItemType, so this delegate is
        // picked for those rows.
        return item.getDataItemType() == 12;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return 3 == item.getDataGroupType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_combo_header_image;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int index) {
        final HeaderImageItem headerItem = (HeaderImageItem) item;
        // Fixed ratio passed to DimenUtils.setViewRatio together with the screen width, so the
        // row's size follows the device width rather than the image.
        final float TOP_IMAGE_RATE = 0.5009259F;

        DimenUtils.setViewRatio(holder.itemView, DimenUtils.getScreenWidth(), TOP_IMAGE_RATE);
        new HeaderImageHolder(holder.itemView).bind(headerItem);
    }

    static class HeaderImageHolder {
        ImageView imageView;
        TextView labelView;

        public HeaderImageHolder(View itemView) {
            imageView = itemView.findViewById(R.id.image);
            labelView = itemView.findViewById(R.id.image_label);
        }

        public void bind(HeaderImageItem item) {
            MxbcProduct product = item.getProduct();

            // The background is set before the load starts, so the grey panel with its loading
            // text is visible while the image is still pending.
            imageView.setBackground(new PlaceholderDrawable(0, ColorUtils.getColor(R.color.grey_background),
                    "图片加载中...", ColorUtils.getColor(R.color.grey_aaaaaa)));

            ImageLoader.loadImage(new ImageRequest(imageView, TextFormatUtils.firstNotEmpty(product.productImg, product.productLogo)));

            // Both branches set the label's visibility, so a recycled row view never keeps the
            // sold-out label of a product bound to it earlier.
            if (item.getProduct().statusSoldOut()) {
                labelView.setVisibility(View.VISIBLE);
                // A radius of 0 dp gives the overlay square corners that match the full-width
                // image.
                labelView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(0), ColorUtils.getColor(R.color.black_40)));
            } else {
                labelView.setVisibility(View.GONE);
            }
        }
    }

}
