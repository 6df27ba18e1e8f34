/*
 * List item holding a list of products and an int position, typed for the coupon-group list.
 */
package com.elsazo.luckycup.module.order.menu.coupon.model;

import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

public class CouponGroupHeadItem implements Serializable, IItem {
    private static final long serialVersionUID = -3942735434885159140L;

    public List<MxbcProduct> heads;

    /**
     * A plain index with no bounds check against heads, which is null until setHeads is called.
     */
    public int position;

    public List<MxbcProduct> getHeads() {
        return heads;
    }

    public int getPosition() {
        return position;
    }

    public void setHeads(List<MxbcProduct> heads) {
        this.heads = heads;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    /**
     * Item type 14 tells it apart from the title and detail items in the same group.
     */
    @Override
    public int getDataItemType() {
        return 14;
    }

}
