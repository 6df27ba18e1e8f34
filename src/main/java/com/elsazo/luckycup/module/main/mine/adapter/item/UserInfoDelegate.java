/*
 * Row delegate for the logged-in user header, items of type 0x2. Binding shows nickname and
 * avatar, the daily sign-in state read from preferences, a level background and the level card,
 * then wires the clicks. Avatar and nickname open the profile editor through LoginClickListener,
 * and the sign-in button sends event 2, which MineAdapter turns into onSignInClick. The sign-in
 * flag read here is the one MineFragment writes after a successful sign-in.
 */
package com.elsazo.luckycup.module.main.mine.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.format.ResourceUtils;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.main.fragment.mine.model.UserInfoItem;
import com.elsazo.luckycup.module.main.fragment.mine.widget.MineLevelView;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.service.ServiceManager;

public class UserInfoDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem itemData, int position) {
        return itemData.getDataItemType() == 0x2;
    }

    @Override
    public boolean isEnabled(IItem itemData, int position) {
        return itemData.getDataGroupType() == 0x2;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem itemData, int position) {
        UserInfoItem userInfoItem = (UserInfoItem) itemData;
        UserInfoViewHolder viewHolder = new UserInfoViewHolder(holder.itemView);
        viewHolder.bind(userInfoItem);

        // Avatar taps reuse the username's listener through performClick, so both share the login
        // check and the route.
        viewHolder.avatar.setOnClickListener(v -> viewHolder.username.performClick());
        viewHolder.username.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View view) {
                AppRouter.routeUrl("/app/user/editinfo");
            }
        });

        // Event 2 carries no extra map; MineFragment answers it by calling the sign-in API.
        viewHolder.daySignButton.setOnClickListener(v -> notifyListener(2,
                itemData, position, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_user_info;
    }

    static class UserInfoViewHolder {
        // 基础控件
        View itemView;
        RoundImageView avatar;
        TextView username;
        TextView daySignButton;
        ImageView daySignIcon;
        MineLevelView levelView;

        public UserInfoViewHolder(View view) {
            itemView = view;
            avatar = view.findViewById(R.id.avatar);
            username = view.findViewById(R.id.username);
            daySignButton = view.findViewById(R.id.day_sign);
            daySignIcon = view.findViewById(R.id.day_sign_icon);
            levelView = view.findViewById(R.id.level_view);
        }

        public void bind(UserInfoItem userInfoItem) {
            // With no UserInfo the row's views keep whatever they already show, although bindView
            // still sets the click listeners afterwards.
            if (userInfoItem.getUserInfo() == null) {
                return;
            }
            avatar.setRadius(DimenUtils.dp2px(24));
            UserInfo userInfo = userInfoItem.getUserInfo();
            // TextFormatUtils chooses the display name from the nickname and the mobile number.
            username.setText(TextFormatUtils.getNickname(userInfo.getNickname(),
                    userInfo.getMobilePhone()));
            // A null or empty image URL shows the default avatar directly; otherwise the loader
            // crops to a circle, applies a mask, and shows the same default while loading.
            if (!TextUtils.isEmpty(userInfo.getImage())) {
                ImageRequest.Builder builder = new ImageRequest(avatar, userInfo.getImage()).toBuilder();
                builder.setCircleCrop(true);
                builder.setApplyMask(true);
                builder.setPlaceholderRes(R.drawable.icon_avator_default);
                ImageLoader.loadImage(builder.build());
            } else {
                avatar.setImageResource(R.drawable.icon_avator_default);
            }
            // White pill background with a 14 dp radius, rebuilt on each bind.
            daySignButton.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(14), ColorUtils.getColor(R.color.white)));

            // The key is daySign plus today's date string, default false, the same key
            // MineFragment.signIn sets to true. Each branch sets text, enabled state, color and
            // icon alpha, so no state is left over from an earlier bind.
            if (ServiceManager.getService(PreferenceService.class).getProperty("daySign" + DateUtils.getToday(), false)) {
                daySignButton.setText("已签");
                daySignButton.setEnabled(false);
                daySignButton.setTextColor(ColorUtils.getColor(R.color.black_777777));
                daySignIcon.setAlpha(0.6f);
            } else {
                daySignButton.setText("签到");
                daySignButton.setTextColor(ColorUtils.getColor(R.color.black_333333));
                daySignButton.setEnabled(true);
                daySignIcon.setAlpha(1f);
            }

            //等级上限不低于当前成长值
            int limitValue = ServiceManager.getService(PreferenceService.class)
                    .getProperty("levelMaxValue" + userInfo.getCustomerLevel(), 1);
            // The stored cap is read from levelMaxValue plus the level, default 1, and then raised
            // to the growth value: a stored 1000 with growth 1200 gives 1200, and nothing stored
            // with growth 0 gives 1.
            limitValue = Math.max(userInfo.getGrowthValue(), limitValue);

            //设置顶部背景
            AppLogger.debug("等级背景图：level_page_%s", userInfo.getCustomerLevel());
            // The background drawable is resolved from the level_page prefix and the level; the
            // debug line above logs the name, for example level_page_3 for level 3.
            itemView.setBackgroundResource(ResourceUtils.getDrawableId("level_page",
                    userInfo.getCustomerLevel()));
            //设置等级卡片
            levelView.bindLevel(
                    userInfo.getCustomerLevel(),
                    userInfo.getGrowthValue(),
                    limitValue);
        }
    }
}
