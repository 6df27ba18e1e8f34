/*
 * Wraps one notice string as an IItem row with group code 3 and item code 28; AllNoticeItem
 * collects these into its shopNotices list.
 */
package com.elsazo.luckycup.module.order.menu.model.item.market;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * <p>
 * 提示
 */

public class NoticeInfoItem implements IItem, Serializable {
    public NoticeInfoItem(String shopNotice) {
        this.shopNotice = shopNotice;
    }

    public String shopNotice;

    @Override
    public int getDataGroupType() {
        return 3;
    }
    @Override
    public int getDataItemType() {
        return 28;
    }
}
