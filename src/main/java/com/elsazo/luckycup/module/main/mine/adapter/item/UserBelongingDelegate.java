/*
 * Row delegate for the user's coupon and coin totals, items of type 0x3. Binding tints the two
 * tiles, shows the counts when the item reports a logged-in user and masks them otherwise, then
 * gives each tile a LoginClickListener that opens the coupon list or the coin task page. The login
 * state comes from the item, so whoever builds the item decides whether the counts are masked.
 */
package com.elsazo.luckycup.module.main.mine.adapter.item;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.main.fragment.mine.model.UserBelongingItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class UserBelongingDelegate extends BaseItemDelegate {


    @Override
    public boolean isForItem(IItem itemData, int position) {
        return itemData.getDataItemType() == 0x3;
    }

    @Override
    public boolean isEnabled(IItem itemData, int position) {
        return itemData.getDataGroupType() == 0x2;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem itemData, int position) {
        UserBelongingItem userBelongingItem = (UserBelongingItem) itemData;
        UserBelongingViewHolder viewHolder = new UserBelongingViewHolder(holder.itemView);
        viewHolder.bind(userBelongingItem);
        // Each tile routes through LoginClickListener to a fixed path, /coupon/mine for coupons
        // and /magicshop/cointask for coins; the listeners are set whether or not the counts are
        // masked.
        viewHolder.couponLayout.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View view) {
                AppRouter.routeUrl("/coupon/mine");
            }
        });
        viewHolder.coinLayout.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View view) {
                AppRouter.routeUrl("/magicshop/cointask");
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_user_belong;
    }

    static class UserBelongingViewHolder {
        // 基础控件
        private final View couponLayout;
        private final View coinLayout;
        private final TextView couponCount;
        private final TextView coinCount;

        public UserBelongingViewHolder(View view) {
            couponLayout = view.findViewById(R.id.coupon_layout);
            coinLayout = view.findViewById(R.id.coin_layout);
            couponCount = view.findViewById(R.id.coupon_count);
            coinCount = view.findViewById(R.id.coin_count);
        }

        public void bind(UserBelongingItem userBelongingItem) {
            // Colors are #AARRGGBB with alpha 0x4C, which is 76 of 255 or about 30% opacity,
            // giving pale tiles with 8 dp corners; both drawables are rebuilt on each bind.
            couponLayout.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8),
                    Color.parseColor("#4CFDE6B2"),
                    Paint.Style.FILL));
            coinLayout.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8),
                    Color.parseColor("#4CFFDEDE"),
                    Paint.Style.FILL));
            if (userBelongingItem.isLogin()) {
                // If a count is an int, setText(int) would read it as a string resource id, so
                // String.valueOf turns it into text first.
                couponCount.setText(String.valueOf(userBelongingItem.getCouponCount()));
                coinCount.setText(String.valueOf(userBelongingItem.getCoinCount()));
            } else {
                // Logged-out rows show *** in both counts instead of 0 or a value from an earlier
                // bind.
                String masked = "***";
                couponCount.setText(masked);
                coinCount.setText(masked);
            }
        }
    }
}
