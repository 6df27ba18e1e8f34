/*
 * Contract between a card's counter and the selection tracker: an increase first checks
 * isLimitReached, then reports either an addition or an exceeded limit.
 */
package com.elsazo.luckycup.module.order.pay.confirm.plusmarketing;

import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;

public interface PlusMarketingListener {
    /**
     * 是否已经达到选购上限
     */
    boolean isLimitReached();

    /**
     * 选购商品
     *
     * @param product 选购的商品
     */
    void onProductAdded(PlusMarketingInfo.PlusProduct product);

    /**
     * 取消选购商品
     *
     * @param product 取消选购的商品
     */
    void onProductRemoved(PlusMarketingInfo.PlusProduct product);

    /**
     * 不能再选购更多商品了
     */
    void onLimitExceeded();
}
