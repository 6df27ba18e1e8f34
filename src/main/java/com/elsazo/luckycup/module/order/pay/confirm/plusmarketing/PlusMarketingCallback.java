/*
 * Receives the marketing info once the add-on popup closes, whether it was closed or confirmed.
 */
package com.elsazo.luckycup.module.order.pay.confirm.plusmarketing;

import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;

public interface PlusMarketingCallback {
    /**
     * 弹窗关闭时回调
     *
     * @param marketingInfo 加购信息
     */
    void onSelected(PlusMarketingInfo marketingInfo);
}
