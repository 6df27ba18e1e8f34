/*
 * Bundles a list of NoticeInfoItem rows into one IItem row with group code 3 and item code 29; the
 * public list stays null until assigned.
 */
package com.elsazo.luckycup.module.order.menu.model.item.market;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 提示
 */

public class AllNoticeItem implements IItem, Serializable {
    public List<NoticeInfoItem> shopNotices;

    @Override
    public int getDataGroupType() {
        return 3;
    }
    @Override
    public int getDataItemType() {
        return 29;
    }
}
