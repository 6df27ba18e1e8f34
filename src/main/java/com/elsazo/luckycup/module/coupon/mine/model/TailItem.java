/*
 * Placeholder list item that reports 0 for both its group type and its item type.
 */
package com.elsazo.luckycup.module.coupon.mine.model;

import com.elsazo.mxadapter.base.IItem;

public class TailItem implements IItem {

    @Override
    public int getDataGroupType() {
        return 0;
    }

    @Override
    public int getDataItemType() {
        return 0;
    }
}
