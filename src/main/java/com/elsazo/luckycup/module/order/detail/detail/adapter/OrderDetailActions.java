/*
 * Exposes one static method that takes an order-detail adapter Listener.
 */
package com.elsazo.luckycup.module.order.detail.detail.adapter;

public final class OrderDetailActions {
    public static void bindListener(OrderDetailAdapter.Listener listener) {
    }
}
