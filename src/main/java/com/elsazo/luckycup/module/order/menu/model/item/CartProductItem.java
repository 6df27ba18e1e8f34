/*
 * Wraps one CartProduct as a row of an IItem list, reporting group code 3 and item code 7. It also
 * exposes the product's attribute text, so callers need not check for a missing product.
 */
package com.elsazo.luckycup.module.order.menu.model.item;

import com.elsazo.luckycup.module.order.menu.model.CartProduct;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * <p>
 * 购物车-产品信息实体
 */
public class CartProductItem implements IItem, Serializable {
    private static final long serialVersionUID = -8765739115691126556L;

    private CartProduct product;

    public String getAttributeStr() {
        // A null product yields an empty string instead of a NullPointerException.
        if (this.product == null) {
            return "";
        }
        return this.product.getAttributeStr();
    }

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
        return 7;
    }
}
