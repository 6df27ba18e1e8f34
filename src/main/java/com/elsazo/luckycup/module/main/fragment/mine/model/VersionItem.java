/*
 * Carries no data and reports group 2, item type 5.
 */
package com.elsazo.luckycup.module.main.fragment.mine.model;

import com.elsazo.mxadapter.base.IItem;

public class VersionItem implements IItem{
	@Override
	public int getDataGroupType() {
		return 2;
	}

	@Override
	public int getDataItemType() {
		return 5;
	}
}
