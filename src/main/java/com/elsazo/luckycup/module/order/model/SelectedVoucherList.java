/*
 * Serializable pairing of a cart product view ID with the coupon codes chosen for it. The
 * constructor stores both references exactly as passed.
 */
package com.elsazo.luckycup.module.order.model;

import java.io.Serializable;
import java.util.List;

public class SelectedVoucherList implements Serializable {

    private static final long serialVersionUID = -342949000740327887L;
    public List<String> couponCodeList;
    public String cartProductViewId;

    public SelectedVoucherList(String cartProductViewId, List<String> couponCodeList) {
        this.cartProductViewId = cartProductViewId;
        this.couponCodeList = couponCodeList;
    }
}
