/*
 * Static hook that receives an OrderWaitPayAdapter listener.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.adapter;

public final class AdapterListenerBinder {
    public static void bind(OrderWaitPayAdapter.Listener listener){
    }
}
