/*
 * Adapter item for the product list block of the confirmation screen, holding the cart product
 * items and display flags; it reports group type 3 and item type 21 so the adapter can choose its
 * layout.
 */
package com.elsazo.luckycup.module.order.pay.confirm.model;

import com.elsazo.luckycup.module.order.menu.model.item.CartProductItem;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

public class OrderAllProductItem implements IItem, Serializable {
    private static final long serialVersionUID = -1803619395672829612L;

    private int hold = 2;
    /**
     * The list is stored by reference, so later changes to the caller's list show up in this item.
     */
    private List<CartProductItem> products;
    private boolean cancel;
    private OrderCouponItem orderCouponItem;
    private boolean showAll;

    public int getHold() {
        return hold;
    }

    public List<CartProductItem> getProducts() {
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

    public void setProducts(List<CartProductItem> products) {
        this.products = products;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * Every item class in this package returns group type 3, so only the item type (21 here) tells
     * them apart.
     */
    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 21;
    }
}
