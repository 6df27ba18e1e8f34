/*
 * Refund reason entry with level, id, name and text fields that reports group type 3 and item type
 * 44 to the adapter.
 */
package com.elsazo.luckycup.module.order.refund.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class OtherRefundReason implements Serializable, IItem  {

    public int level;
    public int reasonId;
    public String name;
    public String reasonStr;

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 44;
    }
}
