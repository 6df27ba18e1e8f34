/*
 * Marks an account-logout row for the adapter, with group type 7 and item type 2.
 */
package com.elsazo.luckycup.module.settings.model;

import com.elsazo.mxadapter.base.IItem;

public class AccountLogoutItem implements IItem {
    @Override
    public int getDataGroupType() {
        return 7;
    }

    @Override
    public int getDataItemType() {
        return 2;
    }
}
