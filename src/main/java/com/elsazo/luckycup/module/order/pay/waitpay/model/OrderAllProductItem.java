/*
 * Groups the order's OrderProductItem rows into one list row of item type 21 in group 3. Alongside
 * the list it keeps a showAll flag, a cancel flag and a hold count. hold starts at 2, and showAll
 * and cancel default to false until their setters change them.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.model;

import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

public class OrderAllProductItem implements IItem, Serializable {

    private boolean showAll;
    private boolean cancel;
    private int hold = 2;
    private List<OrderProductItem> products;
    private OrderCouponItem orderCouponItem;

    public int getHold() {
        return hold;
    }

    public List<OrderProductItem> getProducts() {
        return products;
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setHold(int hold) {
        this.hold = hold;
    }

    public void setProducts(List<OrderProductItem> products) {
        this.products = products;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 21;
    }
}
