/*
 * Binds the home card area for items of data type 3. The holder gives the row a white rounded
 * background, and bindView wires six entry views. Shop, take-out and card-group taps go out as
 * item events 2, 3 and 4 through notifyListener, while join, pin and member taps route straight to
 * fixed pages through AppRouter. Take-out and member taps are wrapped in LoginClickListener, and
 * their action sits in onAuthorizedClick.
 */
package com.elsazo.luckycup.module.main.home.card;

import android.graphics.Paint;
import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.main.fragment.home.model.HomeCardItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

/**
 * 首页卡
 */
public class HomeCardDelegate extends BaseItemDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.item_home_card_area;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 1;
    }

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem item, int position) {
        // Listeners are set again on every bind, so each closure captures the current item and
        // position of the recycled row.
        HomeCardViewHolder holder = new HomeCardViewHolder(viewHolder.itemView);
        holder.bind((HomeCardItem) item);
        holder.shopMenu.setOnClickListener(v -> notifyListener(2, item, position, null));
        // Unlike the shop menu, event 3 is sent from onAuthorizedClick of a LoginClickListener
        // rather than from a plain lambda.
        holder.takeOutMenu.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                notifyListener(3, item, position, null);
            }
        });
        holder.cardGroup.setOnClickListener(v -> {
            notifyListener(4, item, position, null);
        });
        // These two taps skip the adapter's event codes and open their routes directly.
        holder.joinGroup.setOnClickListener(v -> AppRouter.routeUrl("https://wxh5.icc.link/lbs/?id=YOUR_LBS_PAGE_ID#/?icc=1"));
        holder.cardPin.setOnClickListener(v -> AppRouter.routeUrl("/pages/index/index?to=joint"));
        holder.memberBenefit.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                AppRouter.routeUrl("/member/index");
            }
        });
    }


    static class HomeCardViewHolder {
        private final View itemView;
        private final View shopMenu;
        private final View takeOutMenu;
        private final View cardGroup;
        private final View joinGroup;
        private final View cardPin;
        private final View memberBenefit;

        public HomeCardViewHolder(View itemView) {
            this.itemView = itemView;
            shopMenu = itemView.findViewById(R.id.shop_menu);
            takeOutMenu = itemView.findViewById(R.id.take_out_menu);
            cardGroup = itemView.findViewById(R.id.card_group);
            joinGroup = itemView.findViewById(R.id.join_group);
            cardPin = itemView.findViewById(R.id.card_pin);
            memberBenefit = itemView.findViewById(R.id.member_benefit);
        }

        /**
         * The item's data is not read; binding only sets an 8 dp rounded white fill on the whole
         * row.
         */
        public void bind(HomeCardItem item) {
            itemView.setBackground(DrawableUtils.createCornerDrawable(
                    0, DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white), Paint.Style.FILL));
        }
    }

}
