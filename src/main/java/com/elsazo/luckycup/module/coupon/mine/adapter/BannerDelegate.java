/*
 * Binds a banner row in the coupon list. The row's height is scaled from the screen width, a
 * placeholder background is shown until the image loads, and the row's ad list is handed to the
 * BannerView with the shared router click handler. BannerHolder looks up the views again on each
 * bind and hides the whole row when the item carries no banner list.
 */
package com.elsazo.luckycup.module.coupon.mine.adapter;

import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.PlaceholderDrawable;
import com.elsazo.luckycup.module.common.ads.AdClickListener;
import com.elsazo.luckycup.module.common.ads.BannerView;
import com.elsazo.luckycup.module.main.fragment.home.model.HomeFooterBannerItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

public class BannerDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 5;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_banner;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        BannerHolder bannerHolder = new BannerHolder(holder.itemView);
        // Height keeps a 1080:320 ratio to the screen width. Multiplying before dividing keeps
        // integer precision: a width of 1080 gives 320 px, and 720 gives 230400 / 1080 = 213 px.
        DimenUtils.setViewHeight(bannerHolder.bannerView, DimenUtils.getScreenWidth() * 320 / 1080);

        bannerHolder.bannerView.setBackground(new PlaceholderDrawable(DimenUtils.dp2px(8),
                ColorUtils.getColor(R.color.white),
                "图片加载中...", ColorUtils.getColor(R.color.black_777777)));
        // The cast assumes every item matched by isForItem is a HomeFooterBannerItem.
        bannerHolder.bind((HomeFooterBannerItem) item, BannerClickListener.INSTANCE);
    }

    static class BannerHolder {
        private final View container;
        private final BannerView bannerView;

        /**
         * Sets the default banner image once per holder. Since a holder is built on every bind,
         * this runs on every bind.
         */
        public BannerHolder(View container) {
            this.container = container;
            bannerView = container.findViewById(R.id.banner_view);
            bannerView.setDefaultBannerResId(R.drawable.img_banner_default_menu);
        }

        public void bind(HomeFooterBannerItem item, AdClickListener clickListener) {
            // Only a null list hides the row. An empty but non-null list still shows the container
            // and passes the empty list to the BannerView.
            if (item.getBannerList() != null) {
                container.setVisibility(View.VISIBLE);
                bannerView.setBannerRadius(DimenUtils.dp2px(8));
                bannerView.setAdInfos(item.getBannerList(), clickListener);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }
}
