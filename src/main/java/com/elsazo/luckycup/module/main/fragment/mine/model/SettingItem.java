/*
 * Group 2, item type 4 row describing one setting: a resource id, a title, a description, a jump
 * URL and a login flag.
 */
package com.elsazo.luckycup.module.main.fragment.mine.model;

import com.elsazo.mxadapter.base.IItem;

public class SettingItem implements IItem {

	private int resId;
	private String settingTitle;
	private String settingDesc;
	private String jumpUrl;
	private boolean needLogin;

	/**
	 * All five values are set only here, because the class has getters and no setters, so changing
	 * any of them means creating a new item.
	 */
	public SettingItem(int resId, String settingTitle, String settingDesc, String jumpUrl, boolean needLogin) {
		this.resId = resId;
		this.settingTitle = settingTitle;
		this.settingDesc = settingDesc;
		this.jumpUrl = jumpUrl;
		this.needLogin = needLogin;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public int getResId() {
		return resId;
	}

	public String getSettingDesc() {
		return settingDesc;
	}

	public String getSettingTitle() {
		return settingTitle;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	@Override
	public int getDataGroupType() {
		return 2;
	}

	@Override
	public int getDataItemType() {
		return 4;
	}
}
