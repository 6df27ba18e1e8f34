/*
 * Receives every ShopCallback event that an implementer leaves to the interface defaults. It also
 * receives DelegatingShopCallback's own single-shop and phone events and the remaining events of
 * gotoMenu(String). Nothing happens inside these methods, so all of those events end without
 * effect.
 */
package com.elsazo.luckycup.module.shop;

import com.elsazo.luckycup.module.model.ShopInfo;

import java.util.List;

/**
 * ShopCallback 各回调的默认空实现
 */
public final class ShopCallbacks {

    public static void notifyShop(final ShopService.ShopCallback callback, final ShopInfo shop) {
    }

    public static void notifyPhones(final ShopService.ShopCallback callback, final List phones) {
    }

    public static void notifyShops(final ShopService.ShopCallback callback, final List shops) {
    }

    public static void notifyFailed(final ShopService.ShopCallback callback) {
    }

    public static void notifyEmpty(final ShopService.ShopCallback callback) {
    }

}
