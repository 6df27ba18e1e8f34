/*
 * Renders the top card for a signed-out visitor (item type 1): the same banner carousel as the
 * signed-in card plus fixed greeting texts and a login action. The holder constructor styles the
 * panel and sizes the banner. bind fills the banner and the three fixed texts. bindView then makes
 * name and description taps forward to loginAction, whose listener is a LoginClickListener.
 * routeAdClick is a standalone static helper that logs an ad tap and routes its URL.
 */
package com.elsazo.luckycup.module.main.home.card;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.common.ads.AdClickListener;
import com.elsazo.luckycup.module.common.ads.BannerView;
import com.elsazo.luckycup.module.main.fragment.home.model.HomeTopUnloginItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class HomeTopUnloginDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem data, int position) {
        return data.getDataItemType() == 1;
    }

    @Override
    public boolean isEnabled(IItem data, int position) {
        return data.getDataGroupType() == 1;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem data, int position) {
        TopUnloginViewHolder viewHolder = new TopUnloginViewHolder(holder.itemView);
        viewHolder.bind((HomeTopUnloginItem) data, (adInfo, index) -> AppRouter.routeUrl(adInfo.getAdUrl()));
        // Name and description taps call performClick on loginAction, so the login listener set
        // below handles all three.
        viewHolder.userName.setOnClickListener(v -> viewHolder.loginAction.performClick());
        viewHolder.levelDesc.setOnClickListener(v -> viewHolder.loginAction.performClick());
        viewHolder.loginAction.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View view) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_top_unlogin;
    }

    static class TopUnloginViewHolder {

        private final BannerView banner;
        private final TextView userName;
        private final TextView levelDesc;

        private final TextView loginAction;


        public TopUnloginViewHolder(View itemView) {
            banner = itemView.findViewById(R.id.banner_view);
            banner.setDefaultBannerResId(R.drawable.img_banner_default_home);

            View userInfoLayout = itemView.findViewById(R.id.user_info_layout);
            userName = itemView.findViewById(R.id.username);
            levelDesc = itemView.findViewById(R.id.levelDesc);
            loginAction = itemView.findViewById(R.id.login_action);

            userInfoLayout.setOnClickListener(v -> {

            });
            userInfoLayout.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8), 0,
                    Color.parseColor("#2F3035"), Paint.Style.FILL));
            // Unlike the signed-in card, the banner ratio is applied whenever the screen width is
            // known, whatever the orientation.
            if (DimenUtils.getScreenWidth() > 0) {
                DimenUtils.setViewRatio(banner, DimenUtils.getScreenWidth(), 0.96f);
            }
        }

        public void bind(HomeTopUnloginItem topUnloginItem, AdClickListener listener) {
            if (topUnloginItem.getBannerList() != null) {
                banner.setDotMargins(0, 0, 0, DimenUtils.dp2px(63));
                banner.setAdInfos(topUnloginItem.getBannerList(), listener);
            }
            // These texts are fixed strings, set on every bind whatever the item holds.
            userName.setText("尊敬的用户");
            levelDesc.setText("会员可享【生日赠礼】等多项权益");
            loginAction.setText("授权登录");
        }
    }

    /**
     * 顶部轮播广告的点击：打开广告链接
     */
    public static void routeAdClick(AdInfo adInfo, int position) {
        // Logs the banner position and URL, then routes the URL, the same as the signed-in card's
        // helper.
        AppLogger.info("点击顶部广告(%d)：%s", position, adInfo.getAdUrl());
        AppRouter.routeUrl(adInfo.getAdUrl());
    }
}
