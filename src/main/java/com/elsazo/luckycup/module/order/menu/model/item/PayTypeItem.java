/*
 * Carries no data; as an IItem row it only reports group code 3 and item code 18.
 */
package com.elsazo.luckycup.module.order.menu.model.item;

import com.elsazo.mxadapter.base.IItem;

/**
 * <p>
 * 支付方式实体
 */
public class PayTypeItem implements IItem {

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 18;
    }
}
