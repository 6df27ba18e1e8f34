/*
 * List row model for account settings holding a title, an optional description and a fixed setting
 * type that also serves as the adapter item type, so type 3 both selects the delegate and reaches
 * the click listener.
 */
package com.elsazo.luckycup.module.account.manage.model;

import com.elsazo.mxadapter.base.IItem;

public class AccountSettingItem implements IItem {
    private String settingTitle;
    private String settingDesc;
    private final int accountSettingType;

    /**
     * The description starts null and is set only through setSettingDesc.
     */
    public AccountSettingItem(String title, int settingType) {
        this.accountSettingType = settingType;
        this.settingTitle = title;
    }

    public int getAccountSettingType() {
        return accountSettingType;
    }

    @Override
    public int getDataItemType() {
        return accountSettingType;
    }

    public String getSettingDesc() {
        return settingDesc;
    }

    public String getSettingTitle() {
        return settingTitle;
    }

    public void setSettingDesc(String desc) {
        this.settingDesc = desc;
    }

    public void setSettingTitle(String title) {
        this.settingTitle = title;
    }

    /**
     * Always group 2, which AccountSettingDelegate treats as enabled.
     */
    @Override
    public int getDataGroupType() {
        return 2;
    }
}
