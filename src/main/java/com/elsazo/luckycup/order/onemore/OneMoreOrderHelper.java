/*
 * Drives the reorder flow. queryOrder fetches an order's detail, and loadOrder then fetches its
 * reorder info through OneMoreOrderCallback. The chain ends in gotoMenu, which opens the menu for
 * the order's shop and order type. Before navigating, it caches autoShowCart as true.
 */
package com.elsazo.luckycup.order.onemore;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

public class OneMoreOrderHelper {

    /**
     * Package-level entry used by OneMoreOrderCallback and OneMoreAddressListener to finish the
     * flow.
     */
    static void gotoMenu(OrderDetailResp orderDetail) {
        gotoMenuWithCart(orderDetail);
    }

    private static void gotoMenuWithCart(OrderDetailResp data) {
        CacheService service = ServiceManager.getService(CacheService.class);
        // The flag is written before navigation, so it is already in the cache when gotoMenu is
        // called.
        service.saveCache("autoShowCart", true);
        ShopService shopService = ServiceManager.getService(ShopService.class);
        shopService.gotoMenu(data.shopId, data.orderType);
    }

    public static void loadOrder(OrderDetailResp data) {
        LoaderProvider.getInstance().getGoodsLoader().getOneMoreInfo(data.orderCode)
                .subscribe(new OneMoreOrderCallback(data));
    }

    /**
     * 根据订单号查询订单。
     *
     * @param orderCode 订单号
     */
    public static void queryOrder(String orderCode) {
        LoaderProvider.getInstance().getGoodsLoader().getOrderDetail(orderCode)
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onObjectData(@NonNull JSONObject object) {
                        OrderDetailResp data = object.toJavaObject(OrderDetailResp.class);
                        // A body that parses to null stops the flow here without any message.
                        if (data != null) {
                            OneMoreOrderHelper.loadOrder(data);
                        }
                    }
                });
    }

}
