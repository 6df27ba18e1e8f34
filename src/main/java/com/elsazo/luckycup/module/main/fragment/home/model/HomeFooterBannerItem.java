/*
 * Group 1, item type 5 item whose only data is the ad list inherited from HomeBannerGroup.
 */
package com.elsazo.luckycup.module.main.fragment.home.model;

import com.elsazo.mxadapter.base.IItem;

/**
 * 页脚轮播
 */
public class HomeFooterBannerItem extends HomeBannerGroup implements IItem {
    @Override
    public int getDataGroupType() {
        return 1;
    }

    @Override
    public int getDataItemType() {
        return 5;
    }
}
