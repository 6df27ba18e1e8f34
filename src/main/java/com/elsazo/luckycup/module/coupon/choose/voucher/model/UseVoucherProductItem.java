/*
 * Row for one cart product on the voucher use screen. It carries the product, its index among
 * identical products and the voucher chosen for it.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.model;

import com.elsazo.luckycup.module.order.menu.model.CartProduct;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * It is Serializable so that it can be passed as the "selectProductItem" extra to the voucher list
 * screen.
 */
public class UseVoucherProductItem implements IItem, Serializable {
    private static final long serialVersionUID = -5067962157930965839L;

    public CartProduct product;
    /**
     * This index tells apart entries that share the same product.
     */
    public int sameProductIndex;
    public CartProduct.ProductVoucherVo selectedVoucher;
    public CartProduct getProduct() {
        return product;
    }

    public void setProduct(CartProduct product) {
        this.product = product;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        // 35 is a different item type from the voucher row's 36, so VoucherCouponDelegate does not
        // claim these rows.
        return 35;
    }
}
