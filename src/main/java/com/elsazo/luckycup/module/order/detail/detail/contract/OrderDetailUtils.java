/*
 * Groups static helpers that each take an OrderDetailView first, plus a message or a status for
 * the display ones; the final class keeps no state.
 */
package com.elsazo.luckycup.module.order.detail.detail.contract;

public final class OrderDetailUtils {

    public static void bindView(OrderDetailView orderDetailView) {
    }

    public static void showStatusMessage(OrderDetailView orderDetailView, String message, int status) {
    }

    public static void showError(OrderDetailView orderDetailView, String message) {
    }

    public static void showMessage(OrderDetailView orderDetailView, String message) {
    }
}
