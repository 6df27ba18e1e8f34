/*
 * Handles a shop lookup for one order. When the order's shop is found, it routes to an H5 page
 * whose query carries the order id, the shop's coordinates, the order's coordinates and the
 * current customer id. DriverStatusDelegate creates one of these per click, and every other lookup
 * outcome is passed to the shared ShopCallbacks helpers along with this callback.
 */
package com.elsazo.luckycup.module.order.detail.takeaway.adapter.delegate;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.shop.ShopCallbacks;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.service.ServiceManager;

import java.util.List;

class DeliveryJumpCallback implements ShopService.ShopCallback {
    /**
     * Snapshot of the order taken when the driver row was clicked; it supplies the order id and
     * the delivery coordinates.
     */
    final OrderDetailResp orderDetail;

    DeliveryJumpCallback(DriverStatusDelegate delegate, OrderDetailResp orderDetail) {
        this.orderDetail = orderDetail;
    }

    @Override
    public void onShopFound(@NonNull ShopInfo shopInfo) {
        // Shop coordinates go through TextFormatUtils.format, while the order coordinates are
        // concatenated as they are. The customer id is read from the current account at the moment
        // the shop is found, not when the callback is built.
        String url = ServerUrls.rewriteH5Host("https://h5.shop.example/#/delivery") +
                "?orderId=" + orderDetail.orderId +
                "&lat1=" + TextFormatUtils.format(shopInfo.getLatitude()) +
                "&lng1=" + TextFormatUtils.format(shopInfo.getLongitude()) +
                "&lat2=" + orderDetail.latitude +
                "&lng2=" + orderDetail.longitude +
                "&brand=xyk" +
                "&customerId=" + ServiceManager.getService(AccountService.class).getUserInfo().getCustomerId();
        AppRouter.routeUrl(url);
    }

    @Override
    public void onEmpty() {
        ShopCallbacks.notifyEmpty(this);
    }

    @Override
    public void onShopsFound(@NonNull List<ShopInfo> shops) {
        ShopCallbacks.notifyShops(this, shops);
    }

    @Override
    public void onPhonesFound(List<String> phones) {
        ShopCallbacks.notifyPhones(this, phones);
    }

    @Override
    public void onError() {
        ShopCallbacks.notifyFailed(this);
    }
}
