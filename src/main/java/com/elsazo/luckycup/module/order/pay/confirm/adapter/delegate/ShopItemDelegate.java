/*
 * Renders the shop header of the confirmation list for items with data item type 19. bindView
 * fills a ShopViewHolder, paints a gradient background and makes the whole row tappable only for
 * order type 2, sending event 16, which ConfirmAdapter turns into onShopClick. ShopViewHolder
 * switches between two layouts. The pickup layout shows the store name and address. The takeout
 * layout shows the delivery address or a prompt, the store name and who delivers.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.DistanceFormatter;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderShopItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class ShopItemDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 19;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        OrderShopItem shopItem = (OrderShopItem) item;
        ShopViewHolder viewHolder = new ShopViewHolder(holder.itemView);
        viewHolder.bind(shopItem);

        View v = holder.itemView;
        // The gradient runs from red to the grey background color, and its height is the view's
        // measured height at bind time.
        v.setBackground(DrawableUtils.createGradient(v.getMeasuredHeight(),
                ColorUtils.getColor(R.color.red), ColorUtils.getColor(R.color.grey_background)));

        // Only order type 2 rows are tappable. Other types clear the listener so that a reused
        // view does not keep a click handler from an earlier bind.
        if (shopItem.orderType == 2) {
            holder.itemView.setOnClickListener(v2 ->
                    notifyListener(16, item, position, null));
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_shop;
    }


    public static class ShopViewHolder {
        TextView orderTypeText;
        TextView distanceText;

        TextView shopNameText;
        TextView shopLocationText;

        View dividerView;
        View deliveryLayout;
        TextView deliveryTipText;
        TextView deliveryTypeText;

        public ShopViewHolder(View view) {
            orderTypeText = view.findViewById(R.id.order_type);
            distanceText = view.findViewById(R.id.shop_distance);

            shopNameText = view.findViewById(R.id.shop_name);
            shopLocationText = view.findViewById(R.id.shop_location);

            dividerView = view.findViewById(R.id.divider);
            deliveryLayout = view.findViewById(R.id.delivery_layout);
            deliveryTipText = view.findViewById(R.id.delivery_tip);
            deliveryTypeText = view.findViewById(R.id.delivery_type);
        }

        public void bind(OrderShopItem shopItem) {
            if (shopItem == null) {
                return;
            }

            // The distance badge has 8dp corners and a filled light red background, the same for
            // both order types.
            distanceText.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8), 0,
                    ColorUtils.getColor(R.color.red_FFF8F8), Paint.Style.FILL));
            distanceText.setText(DistanceFormatter.formatDistance(shopItem.getMxbcShop()));

            // Order type 1 is pickup: the divider and delivery section are hidden, and the store
            // name and address fill the two text lines.
            if (shopItem.orderType == 1) {
                dividerView.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
                orderTypeText.setText("自提");
                shopNameText.setText(TextFormatUtils.format(shopItem.getMxbcShop().getStoreName()));
                shopLocationText.setText(shopItem.getMxbcShop().getAddress());

                deliveryTypeText.setText("立即取餐");
            } else {
                dividerView.setVisibility((View.VISIBLE));
                deliveryLayout.setVisibility(View.VISIBLE);

                orderTypeText.setText("外卖");
                // Without an address, the first line prompts the user to choose one and the second
                // line is cleared. With one, the first line shows the address and detail joined by
                // a comma, and the second shows the consignee name and phone.
                if (TextUtils.isEmpty(shopItem.address)) {
                    shopNameText.setText("请选择收货地址 >");
                    shopLocationText.setText("");
                } else {
                    shopNameText.setText("配送至 " + TextFormatUtils.format(shopItem.address +
                            "，" + shopItem.detailAddress) + " >");
                    shopLocationText.setText(shopItem.consigneeName + " " + shopItem.mobilePhone);
                }
                deliveryTipText.setText(shopItem.getMxbcShop().getStoreName());

                // Type 1 means delivery by the store and type 2 by a third-party rider; any other
                // value leaves the text from the previous bind.
                if (shopItem.getMxbcShop().getDeliveryType() == 1) {
                    deliveryTypeText.setText("订单由门店自行配送");
                } else if (shopItem.getMxbcShop().getDeliveryType() == 2) {
                    deliveryTypeText.setText("订单由三方骑手配送");
                }
            }
        }
    }
}
