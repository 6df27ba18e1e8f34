/*
 * Holds an image and a link as one IItem row with group code 3 and item code 3; both fields are
 * public and mutable.
 */
package com.elsazo.luckycup.module.order.menu.model.item;

import com.elsazo.mxadapter.base.IItem;

public class OrderCategoryImgItem implements IItem {

    public String adImage;
    public String adLink;

    public OrderCategoryImgItem(String adImage, String adLink) {
        this.adImage = adImage;
        this.adLink = adLink;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 3;
    }
}
