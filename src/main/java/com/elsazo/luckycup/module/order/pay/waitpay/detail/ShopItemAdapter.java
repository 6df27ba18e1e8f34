/*
 * Binds the shop row of the order detail list on top of ShopItemDelegate, overriding only the bind
 * step and the layout. bindView casts the item to OrderShopItem and hands its shop and order type
 * to a new ShopViewHolder. That holder fills in the name and distance and wires three click
 * targets: the title opens the shop menu, the location button starts navigation, and the phone
 * button opens a dialog of the shop's numbers.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.detail;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.DistanceFormatter;
import com.elsazo.luckycup.module.dialog.PhoneDialogFragment;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.ShopItemDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderShopItem;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.service.ServiceManager;

public class ShopItemAdapter extends ShopItemDelegate {

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem data, int position) {
        // The cast assumes only OrderShopItem rows are routed to this delegate.
        OrderShopItem shopItem = (OrderShopItem) data;
        new ShopViewHolder(viewHolder.itemView).bind(shopItem.getMxbcShop(), shopItem.orderType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_detail_shop;
    }

    public static class ShopViewHolder {

        LinearLayout titleLayout;
        TextView     shopName;
        TextView     distance;
        TextView     time;
        ImageView    phoneButton;
        ImageView    locationButton;

        public ShopViewHolder(View itemView) {
            titleLayout = itemView.findViewById(R.id.shop_title_layout);
            shopName = itemView.findViewById(R.id.shop_name);
            distance = itemView.findViewById(R.id.shop_distance);
            time = itemView.findViewById(R.id.time);
            phoneButton = itemView.findViewById(R.id.right_phone);
            locationButton = itemView.findViewById(R.id.right_location);
        }

        public void bind(ShopInfo shop, int orderType) {
            // A null shop returns early, leaving the texts and listeners as they were.
            if (shop == null) {
                return;
            }
            // Listeners are replaced on every bind, and each lambda captures the shop passed in,
            // so clicks act on the shop last bound to this row.
            titleLayout.setOnClickListener(v -> openShopMenu(shop.getShopId()));
            shopName.setMaxWidth(DimenUtils.dp2px(200));
            shopName.setMaxWidth(DimenUtils.dp2px(200));
            shopName.setText(TextFormatUtils.format(shop.getStoreName()));
            distance.setMaxWidth(DimenUtils.dp2px(200));
            distance.setText(DistanceFormatter.formatDistance(shop));
            // Navigation is handed to LocationService with the clicked view's context and the
            // whole shop object.
            locationButton.setOnClickListener(v -> ServiceManager.getService(LocationService.class).openNavigation(v.getContext(), shop));
            phoneButton.setOnClickListener(v -> {
                // The dialog needs a support FragmentManager, so it opens only when the top
                // activity in ActivityStack is an AppCompatActivity and the shop has at least one
                // phone number; otherwise the tap does nothing.
                Activity activity = ActivityStack.instance.getTopActivity();
                if (activity instanceof AppCompatActivity && shop.getPhone().size() > 0) {
                    new PhoneDialogFragment(shop.getPhone()).show(((AppCompatActivity) activity).getSupportFragmentManager(), PhoneDialogFragment.class.getName());
                }
            });
        }

        /**
         * Opens the shop's menu through ShopService, passing 1 as the second argument.
         */
        private void openShopMenu(String shopId) {
            ServiceManager.getService(ShopService.class).gotoMenu(shopId,1);
        }

    }
}
