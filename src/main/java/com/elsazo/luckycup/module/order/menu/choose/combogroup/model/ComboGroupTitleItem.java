/*
 * A list title row for a combo group, with the group's name and its selected and total quantities.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class ComboGroupTitleItem implements IItem, Serializable {
    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 2;
    }
    public String groupName;
    public int selectQuantity;
    public int allQuantity;

    /**
     * The arguments come in the order allQuantity, then selectQuantity, which differs from the
     * order of the fields.
     */
    public ComboGroupTitleItem(String groupName, int allQuantity, int selectQuantity) {
        this.groupName = groupName;
        this.allQuantity = allQuantity;
        this.selectQuantity = selectQuantity;
    }
}
