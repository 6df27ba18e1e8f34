/*
 * List delegate that draws one square rounded goods thumbnail per GoodsImageItem in an order
 * record. The side length is computed once per adapter. Items with an image URL load it. Items
 * without one show the item's local "more" drawable, and tapping that tile also stores a showMore
 * cache flag. Both kinds forward the tap to the view two levels up.
 */
package com.elsazo.luckycup.module.order.manage.adapter.goods;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

public class GoodsImageAdapter extends BaseGoodsAdapter {

    private final int imageSize;

    public GoodsImageAdapter() {
        // A sixth of the screen width minus 80dp, capped at 160px. For example, a 1080px screen at
        // density 3 gives (1080 - 240) / 6 = 140, so min(160, 140) = 140px.
        imageSize = Math.min(160, (DimenUtils.getScreenWidth() - DimenUtils.dp2px(80)) / 6);
    }

    @Override
    public boolean isForItem(IItem item, int position) {
        return item instanceof GoodsImageItem;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        // Group 3 is the value every item type shown in this package reports.
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        GoodsImageItem data = (GoodsImageItem) item;

        DimenUtils.setViewWidth(holder.itemView, imageSize);
        DimenUtils.setViewHeight(holder.itemView, imageSize);

        // The rest of binding casts itemView to ImageView, so any other view type is sized and
        // then left unbound.
        if (holder.itemView instanceof RoundImageView) {
            ((RoundImageView) holder.itemView).setRadius(DimenUtils.dp2px(5));
        } else {
            return;
        }

        // clicks are forwarded to the enclosing order item view
        if (!TextUtils.isEmpty(data.getImage())) {
            ImageLoader.loadImage(new ImageRequest((ImageView) holder.itemView, data.getImage()));
            holder.itemView.setOnClickListener(v -> {
                // Both parent levels are null-checked before the click is forwarded.
                if (v.getParent() != null && v.getParent().getParent() != null) {
                    ((View)v.getParent().getParent()).performClick();
                }
            });
        } else {
            // A null or empty URL selects the "more" tile, which shows the resource id from
            // getMoreImg.
            ImageLoader.setImageRes((ImageView) holder.itemView, data.getMoreImg());
            holder.itemView.setOnClickListener(v -> {
                // The flag is written before the click is forwarded, so the grandparent's handler
                // runs with it already saved.
                ServiceManager.getService(CacheService.class).saveCache("showMore", true);
                if (v.getParent() != null && v.getParent().getParent() != null) {
                    ((View)v.getParent().getParent()).performClick();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_record_goods_image;
    }
}
