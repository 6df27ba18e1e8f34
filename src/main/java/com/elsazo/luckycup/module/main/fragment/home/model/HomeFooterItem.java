/*
 * Carries no data and reports group 1, item type 4.
 */
package com.elsazo.luckycup.module.main.fragment.home.model;

import com.elsazo.mxadapter.base.IItem;

public class HomeFooterItem implements IItem {

    @Override
    public int getDataGroupType() {
        return 1;
    }

    @Override
    public int getDataItemType() {
        return 4;
    }
}
