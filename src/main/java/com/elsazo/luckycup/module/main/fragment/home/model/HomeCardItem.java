/*
 * Carries no data, so only its type pair, group 1 and item type 3, sets it apart.
 */
package com.elsazo.luckycup.module.main.fragment.home.model;

import com.elsazo.mxadapter.base.IItem;

/**
 * 主页 卡片布局
 */
public class HomeCardItem implements IItem {
    @Override
    public int getDataGroupType() {
        return 1;
    }

    @Override
    public int getDataItemType() {
        return 3;
    }
}
