/*
 * Group 1, item type 2 item that bundles a user, a coupon count and the inherited ad list into one
 * row.
 */
package com.elsazo.luckycup.module.main.fragment.home.model;

import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.mxadapter.base.IItem;

/**
 * 主页 已登录当前等级布局，奖券布局
 */
public class HomeTopLoginItem extends HomeBannerGroup implements IItem {

    private UserInfo userInfo;
    /**
     * The constructor does not set this, so it reads 0 until setCouponCount is called.
     */
    private int couponCount;

    public HomeTopLoginItem(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int getDataGroupType() {
        return 1;
    }

    @Override
    public int getDataItemType() {
        return 2;
    }
}
