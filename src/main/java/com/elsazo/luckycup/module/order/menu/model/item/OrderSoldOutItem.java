/*
 * Groups sold-out products into a single IItem row with group code 3 and item code 5, together
 * with a flag for showing more. The constructor sets only the flag, so the product list stays null
 * until setSoldOutProducts is called.
 */
package com.elsazo.luckycup.module.order.menu.model.item;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 订单-售空商品实体
 */
public class OrderSoldOutItem implements IItem, Serializable {
    private static final long serialVersionUID = 7085374500211240436L;

    /**
     * Typed as IItem, so it can hold any row kind, not only ProductItem.
     */
    private List<IItem> soldOutProducts;
    private boolean showMore;

    public OrderSoldOutItem(boolean isShowMore) {
        this.showMore = isShowMore;
    }

    public List<IItem> getSoldOutProducts() {
        return soldOutProducts;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setSoldOutProducts(List<IItem> soldOutProducts) {
        this.soldOutProducts = soldOutProducts;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 5;
    }
}
