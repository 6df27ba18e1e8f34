/*
 * Group 2, item type 2 item wrapping one user record given at construction.
 */
package com.elsazo.luckycup.module.main.fragment.mine.model;

import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.mxadapter.base.IItem;

public class UserInfoItem implements IItem {

    /**
     * The field is final and has no setter, so a different user needs a new item.
     */
    private final UserInfo userInfo;

    public UserInfoItem(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public int getDataGroupType() {
        return 2;
    }

    @Override
    public int getDataItemType() {
        return 2;
    }
}
