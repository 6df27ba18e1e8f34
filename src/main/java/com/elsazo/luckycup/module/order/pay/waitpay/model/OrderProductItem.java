/*
 * Wraps one product bean from OrderDetailResp as a list row. Its item type 7 is the value
 * ProductItemAdapter.isForItem checks, so these rows are drawn by that adapter.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.model;

import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxadapter.base.IItem;

public class OrderProductItem implements IItem {

    private final OrderDetailResp.OrderProductBean productBean;

    public OrderProductItem(OrderDetailResp.OrderProductBean productBean) {
        this.productBean = productBean;
    }

    public OrderDetailResp.OrderProductBean getProduct() {
        return productBean;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 7;
    }
}
