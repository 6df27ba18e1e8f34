/*
 * Binds the delivery driver row of a takeaway order. A driver status number picks one of three
 * layouts: a waiting state, a named driver with status text and a dial button, or a fallback that
 * asks the user to contact the shop. When the item allows it, tapping the row looks up the order's
 * shop through ShopService with a DeliveryJumpCallback, which routes to a web page once the shop's
 * location is known.
 */
package com.elsazo.luckycup.module.order.detail.takeaway.adapter.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.detail.takeaway.model.OrderDriverStatusItem;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.PhoneUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.service.ServiceManager;

public class DriverStatusDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // Claims only items of data item type 47; bindView then casts them to
        // OrderDriverStatusItem.
        return item.getDataItemType() == 47;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // A fresh holder is built on every bind, so the view lookups run each time instead of
        // being cached.
        DriverStatusViewHolder viewHolder = new DriverStatusViewHolder(holder.itemView);
        OrderDriverStatusItem statusItem = (OrderDriverStatusItem) item;
        viewHolder.bind(statusItem);

        // The listener is set or cleared on every bind because the item view may still carry one
        // from an earlier item.
        if (statusItem.isCanJumpDriverInfo()) {
            holder.itemView.setOnClickListener(v -> {
                OrderDetailResp orderDetail = statusItem.getOrderDetailResp();
                // With no order detail the tap does nothing. Otherwise the shop is looked up by
                // the order's shopId, and the rest happens in the callback.
                if (orderDetail != null) {
                    ServiceManager.getService(ShopService.class).getShopInfo(
                            orderDetail.shopId,
                            new DeliveryJumpCallback(this, orderDetail)
                    );
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_driver_status;
    }


    static class DriverStatusViewHolder {
        TextView driverName;
        TextView driverStatusText;
        ImageView driverImage;
        ImageView driverPhoneIcon;
        ImageView rightIcon;

        DriverStatusViewHolder(View itemView) {
            driverName = itemView.findViewById(R.id.driver_name);
            driverStatusText = itemView.findViewById(R.id.driver_status);
            driverImage = itemView.findViewById(R.id.driver_img);
            driverPhoneIcon = itemView.findViewById(R.id.driver_phone);
            rightIcon = itemView.findViewById(R.id.right_icon);
        }

        public void bind(OrderDriverStatusItem item) {
            if (item == null) return;

            // Statuses 10 and 20 show only the waiting text, 50 through 80 show the driver, and
            // every other value falls to the default branch.
            switch (item.getDriverStatus()) {
                case 10:
                case 20:
                    driverImage.setBackgroundResource(R.drawable.img_deiver_head);
                    driverImage.setVisibility(View.VISIBLE);

                    driverName.setText("等待骑手接单中");

                    driverStatusText.setVisibility(View.GONE);
                    driverPhoneIcon.setVisibility(View.GONE);
                    rightIcon.setVisibility(View.GONE);
                    break;

                case 50:
                case 60:
                case 70:
                case 80:
                    driverImage.setBackgroundResource(R.drawable.img_deiver_head);
                    driverName.setText(TextFormatUtils.format(item.getDriverName()));

                    driverStatusText.setVisibility(View.VISIBLE);
                    driverStatusText.setText(item.getDriverStatusStr());
                    driverPhoneIcon.setVisibility(View.VISIBLE);
                    rightIcon.setVisibility(View.VISIBLE);

                    // The phone number is read when the icon is tapped, from the item captured at
                    // this bind.
                    driverPhoneIcon.setOnClickListener(v -> PhoneUtils.dial(item.getDriverPhone()));
                    break;

                default:
                    driverImage.setBackgroundResource(R.drawable.img_deiver_head);

                    driverName.setText("订单配送异常，请联系门店");

                    driverStatusText.setVisibility(View.GONE);
                    driverPhoneIcon.setVisibility(View.GONE);
                    rightIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
