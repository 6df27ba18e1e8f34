/*
 * Renders the top card for a signed-in user (item type 2): a banner carousel over a panel with the
 * user's name, level, coin count and coupon count. The holder constructor finds the views, styles
 * them, sizes the banner and sets fixed coin and coupon routes. bind then fills the banner and
 * user data. After bind, bindView wires name, level and level-description taps so that all three
 * lead to the same navigation. routeAdClick is a standalone static helper that logs an ad tap and
 * routes its URL.
 */
package com.elsazo.luckycup.module.main.home.card;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.format.ResourceUtils;
import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.common.ads.AdClickListener;
import com.elsazo.luckycup.module.common.ads.BannerView;
import com.elsazo.luckycup.module.main.fragment.home.model.HomeTopLoginItem;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class HomeTopLoginDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem data, int position) {
        return data.getDataItemType() == 2;
    }

    @Override
    public boolean isEnabled(IItem data, int position) {
        return data.getDataGroupType() == 1;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem data, int position) {
        TopLoginViewHolder viewHolder = new TopLoginViewHolder(holder.itemView);
        // The lambda passed as the banner's click listener routes each tapped ad's URL.
        viewHolder.bind((HomeTopLoginItem) data, (adInfo, index) -> AppRouter.routeUrl(adInfo.getAdUrl()));
        // Level and description taps call performClick on userName, so they run the listener set
        // on userName just below and all three share one target.
        viewHolder.userLevel.setOnClickListener(v -> viewHolder.userName.performClick());
        viewHolder.levelDesc.setOnClickListener(v -> viewHolder.userName.performClick());
        // Opens the home tab route with its tab parameter set to 4.
        viewHolder.userName.setOnClickListener(v -> AppRouter.navigateWithParam("/home/tab", "tab", 4));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_top_login;
    }

    static class TopLoginViewHolder {

        private final BannerView banner;

        private final TextView userName;
        private final TextView userLevel;
        private final TextView levelDesc;

        private final View coinLayout;
        private final TextView coinCount;

        private final View couponLayout;
        private final TextView couponCount;

        public TopLoginViewHolder(View itemView) {
            banner = itemView.findViewById(R.id.banner_view);
            banner.setDefaultBannerResId(R.drawable.img_banner_default_home);

            View userInfoLayout = itemView.findViewById(R.id.user_info_layout);
            userName = itemView.findViewById(R.id.username);
            // Caps the name width at 40% of the screen width. Example: 1080px allows 432px.
            userName.setMaxWidth((int) (0.4f * DimenUtils.getScreenWidth()));
            userLevel = itemView.findViewById(R.id.userLevel);
            levelDesc = itemView.findViewById(R.id.levelDesc);
            coinLayout = itemView.findViewById(R.id.coin_layout);
            coinLayout.setOnClickListener(view -> AppRouter.routeUrl("/magicshop/cointask"));
            coinCount = itemView.findViewById(R.id.coinCount);
            couponLayout = itemView.findViewById(R.id.coupon_layout);
            couponLayout.setOnClickListener(view -> AppRouter.routeUrl("/coupon/mine"));
            couponCount = itemView.findViewById(R.id.couponCount);

            userInfoLayout.setOnClickListener(v -> {

            });
            userInfoLayout.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8), 0,
                    Color.parseColor("#2F3035"), Paint.Style.FILL));
            userLevel.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(4),
                    Color.parseColor("#26FFEABF"), Paint.Style.FILL));

            // The banner ratio is applied only when the screen width is known and smaller than the
            // height. In other cases the banner keeps its layout size.
            if (DimenUtils.getScreenWidth() > 0 && DimenUtils.getScreenWidth() < DimenUtils.getScreenHeight()) {
                DimenUtils.setViewRatio(banner, DimenUtils.getScreenWidth(), 0.96f);
            }
        }

        public void bind(HomeTopLoginItem topLoginItem, AdClickListener listener) {
            if (topLoginItem.getBannerList() != null) {
                // Lifts the banner's dots 63dp from its bottom edge.
                banner.setDotMargins(0, 0, 0, DimenUtils.dp2px(63));
                banner.setAdInfos(topLoginItem.getBannerList(), listener);
            }

            // Without user info, the name, counts and level keep their layout defaults or the
            // values from an earlier bind of this row view.
            if (topLoginItem.getUserInfo() != null) {
                UserInfo userInfo = topLoginItem.getUserInfo();
                userName.setText(TextFormatUtils.getNickname(userInfo.getNickname(), userInfo.getMobilePhone()));

                coinCount.setText(String.valueOf(userInfo.getCustomerPoint()));
                couponCount.setText(String.valueOf(topLoginItem.getCouponCount()));

                // The try covers only the level views and the string lookup. An exception is
                // logged by its message, and the name and counts set above stay in place.
                try {
                    // A null or empty level name hides the level badge.
                    if (!TextUtils.isEmpty(userInfo.getLevelName())) {
                        userLevel.setText(userInfo.getLevelName());
                        userLevel.setVisibility(View.VISIBLE);
                    } else {
                        userLevel.setVisibility(View.GONE);
                    }
                    levelDesc.setText(ResourceUtils.getStringId("level_update_tip", userInfo.getCustomerLevel()));
                } catch (Exception e) {
                    AppLogger.log(e.getMessage());
                }
            }
        }
    }

    /**
     * 顶部轮播广告的点击：打开广告链接
     */
    public static void routeAdClick(AdInfo adInfo, int position) {
        // Logs the banner position and URL, then routes the URL.
        AppLogger.info("点击顶部广告(%d)：%s", position, adInfo.getAdUrl());
        AppRouter.routeUrl(adInfo.getAdUrl());
    }
}
