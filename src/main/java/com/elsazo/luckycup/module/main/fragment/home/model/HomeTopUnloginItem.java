/*
 * Group 1, item type 1 item whose only data is the inherited ad list; it holds no user.
 */
package com.elsazo.luckycup.module.main.fragment.home.model;

import com.elsazo.mxadapter.base.IItem;

/**
 * 主页 未登录当前等级布局
 */
public class HomeTopUnloginItem extends HomeBannerGroup implements IItem {

    @Override
    public int getDataGroupType() {
        return 1;
    }

    @Override
    public int getDataItemType() {
        return 1;
    }
}
