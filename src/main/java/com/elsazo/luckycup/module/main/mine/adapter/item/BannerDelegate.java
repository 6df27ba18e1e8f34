/*
 * Row delegate for the ad banner, items of type 0x7. Each bind wraps the row in a fresh
 * BannerViewHolder, sizes the banner to the screen width, sets a white rounded placeholder with a
 * loading text, then hands the item's banner list and the shared BannerAdListener to the banner
 * view.
 */
package com.elsazo.luckycup.module.main.mine.adapter.item;

import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.PlaceholderDrawable;
import com.elsazo.luckycup.module.common.ads.AdClickListener;
import com.elsazo.luckycup.module.common.ads.BannerView;
import com.elsazo.luckycup.module.main.fragment.mine.model.MineBannerItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

public class BannerDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem itemData, int position) {
        return itemData.getDataItemType() == 0x7;
    }

    @Override
    public boolean isEnabled(IItem itemData, int position) {
        return itemData.getDataGroupType() == 0x2;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem itemData, int position) {
        BannerViewHolder viewHolder = new BannerViewHolder(holder.itemView);
        // Keeps a 1080:320 aspect ratio against screen width in integer math: a 1080 px wide
        // screen gives 320, a 720 px one gives 230400 / 1080 = 213.
        int height = DimenUtils.getScreenWidth() * 320 / 1080;
        DimenUtils.setViewHeight(viewHolder.bannerView, height);
        viewHolder.bannerView.setBackground(new PlaceholderDrawable(DimenUtils.dp2px(8),
                ColorUtils.getColor(R.color.white),
                "图片加载中...",
                ColorUtils.getColor(R.color.black_777777)));
        viewHolder.bind((MineBannerItem) itemData, BannerAdListener.INSTANCE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_banner;
    }

    static class BannerViewHolder {
        private final View itemView;
        private final BannerView bannerView;

        public BannerViewHolder(View view) {
            itemView = view;
            bannerView = view.findViewById(R.id.banner_view);
            // The default banner image is set whenever a holder is made, which here is every bind.
            bannerView.setDefaultBannerResId(R.drawable.img_banner_default_menu);
        }

        public void bind(MineBannerItem item, AdClickListener listener) {
            // A null banner list hides the whole row; any list, even an empty one, shows it with 8
            // dp corners.
            if (item.getBannerList() != null) {
                itemView.setVisibility(View.VISIBLE);
                bannerView.setBannerRadius(DimenUtils.dp2px(8));
                bannerView.setAdInfos(item.getBannerList(), listener);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }
}
