/*
 * Marker row with no data; its type 1 selects InfoTipDelegate and its group 5 enables it.
 * serialVersionUID fixes its serialized form.
 */
package com.elsazo.luckycup.module.address.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * 自定义提示Item
 */
public class InfoTipItem implements IItem, Serializable {

    private static final long serialVersionUID = 7868275937636551476L;

    @Override
    public int getDataItemType() {
        return 1;
    }

    @Override
    public int getDataGroupType() {
        return 5;
    }
}
