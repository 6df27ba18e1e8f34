/*
 * Group 2, item type 3 item holding coin and coupon counts plus a login flag, each set separately
 * after construction.
 */
package com.elsazo.luckycup.module.main.fragment.mine.model;

import com.elsazo.mxadapter.base.IItem;

public class UserBelongingItem implements IItem {

    /**
     * All three fields start at the Java defaults of 0, 0 and false until a setter runs.
     */
    private int coinCount;
    private int couponCount;
    private boolean login;

    public int getCoinCount() {
        return coinCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public boolean isLogin() {
        return login;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    @Override
    public int getDataGroupType() {
        return 2;
    }

    @Override
    public int getDataItemType() {
        return 3;
    }
}
