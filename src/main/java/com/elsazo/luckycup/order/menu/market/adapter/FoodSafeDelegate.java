/*
 * Makes the food safety row for items of type 31 clickable, opening the food safety page for the
 * item's shop through AppRouter.
 */
package com.elsazo.luckycup.order.menu.market.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.order.menu.model.item.market.FoodSafeItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class FoodSafeDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 31;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        FoodSafeItem foodSafeItem = (FoodSafeItem) item;
        // The shop id is stored as the view's tag and read back from the clicked view, so each tap
        // uses the id from the latest bind.
        holder.itemView.setTag(foodSafeItem.getShopId());
        holder.itemView.setOnClickListener(v -> {
            // A tap does nothing unless the tag is a non-empty String, so a null or non-String
            // shop id leaves the row inert.
            if (v.getTag() instanceof String) {
                String shopId = (String) v.getTag();
                if (!TextUtils.isEmpty(shopId)) {
                    // The page URL goes through ServerUrls.rewriteApiHost before the shop id is
                    // appended as the only query parameter. For example, shop 12 gives the
                    // rewritten URL followed by ?shopId=12.
                    String url = ServerUrls.rewriteApiHost("https://web.example/#/preview/foodSafety");
                    AppRouter.routeUrl(url + "?shopId=" + shopId);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_food_safe;
    }
}
