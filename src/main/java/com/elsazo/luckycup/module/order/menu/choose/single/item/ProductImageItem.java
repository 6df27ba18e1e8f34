/*
 * Row item for the product image row; group type 3 and item type 8 route it to
 * ProductImageDelegate.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.item;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * @comment 商品图片item
 **/
public class ProductImageItem implements IItem, Serializable {

    private static final long serialVersionUID = -7805414413494323103L;

    public String productImg;

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 8;
    }
}
