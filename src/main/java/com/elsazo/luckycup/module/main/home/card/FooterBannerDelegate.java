/*
 * Renders the home footer banner row for items of data type 5. Each bind sizes the banner to the
 * screen width and gives it a white rounded placeholder with loading text. It then builds a
 * FooterBannerViewHolder, which shows or hides the row and hands the ad list to the banner
 * together with the shared FooterAdClickListener.
 */
package com.elsazo.luckycup.module.main.home.card;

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

/**
 * 底部广告
 */
public class FooterBannerDelegate extends BaseItemDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.item_home_footer_banner;
    }

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 5;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 1;
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem item, int position) {
        // A new holder is built on each bind, so the banner view is looked up again from the
        // recycled item view every time.
        FooterBannerViewHolder holder = new FooterBannerViewHolder(viewHolder.itemView);
        // Height keeps a 320:1080 ratio to screen width, and multiplying before dividing keeps
        // integer precision; for example, a 720 px wide screen gives 320*720/1080 = 213 px.
        DimenUtils.setViewHeight(holder.bannerView, 320 * DimenUtils.getScreenWidth() / 1080);
        // 背景设置纯白色为占位色
        holder.bannerView.setBackground(new PlaceholderDrawable(
                DimenUtils.dp2px(8),
                ColorUtils.getColor(R.color.white),
                "图片加载中...", ColorUtils.getColor(R.color.black_777777)));

        holder.bind((HomeFooterBannerItem) item, FooterAdClickListener.INSTANCE);
    }

    static class FooterBannerViewHolder {
        private final View itemView;
        private final BannerView bannerView;

        public FooterBannerViewHolder(View itemView) {
            this.itemView = itemView;
            bannerView = itemView.findViewById(R.id.banner_view);
            bannerView.setDefaultBannerResId(R.drawable.img_banner_default_menu);
        }

        public void bind(HomeFooterBannerItem item, AdClickListener clickListener) {
            // A null list hides the whole row; a non-null list, even an empty one, shows it with 8
            // dp rounded banners.
            if (item.getBannerList() != null) {
                itemView.setVisibility(View.VISIBLE);
                bannerView.setBannerRadius(DimenUtils.dp2px(8));
                bannerView.setAdInfos(item.getBannerList(), clickListener);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

}
