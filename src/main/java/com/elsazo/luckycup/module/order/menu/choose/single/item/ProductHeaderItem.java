/*
 * Row item for the title row, holding title, description and goods label; group type 3 and item
 * type 9 route it to ProductHeaderDelegate.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.item;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * @comment 商品名称item
 **/
public class ProductHeaderItem implements IItem, Serializable {

    private static final long serialVersionUID = 7478872271949918235L;

    public String productTitle;
    public String productDesc;
    public String goodsLabel;

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 9;
    }
}
