/*
 * List item for a named group of combo products with a selectQuantity count; it reports group type
 * 3 and item type 1 for adapter dispatch.
 */
package com.elsazo.luckycup.module.order.menu.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

public class ComboGroup implements Serializable, IItem {
    private static final long serialVersionUID = 5629019785586985833L;

    public String groupId;
    public String groupName;
    public int selectQuantity;
    public List<MxbcProduct> combos;

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 1;
    }

}
