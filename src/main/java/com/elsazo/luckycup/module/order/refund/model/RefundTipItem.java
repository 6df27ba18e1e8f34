/*
 * Immutable refund tip with a title and message that reports group type 3 and item type 42, so it
 * sits in the same group as other refund reasons.
 */
package com.elsazo.luckycup.module.order.refund.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class RefundTipItem implements IItem, Serializable {

    private final String title;
    private final String tipMsg;

    public RefundTipItem(String title, String tipMsg) {
        this.title = title;
        this.tipMsg = tipMsg;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 42;
    }
}
