/*
 * Group 2, item type 7 item that reuses HomeBannerGroup for its ad list.
 */
package com.elsazo.luckycup.module.main.fragment.mine.model;

import com.elsazo.luckycup.module.main.fragment.home.model.HomeBannerGroup;
import com.elsazo.mxadapter.base.IItem;

public class MineBannerItem extends HomeBannerGroup implements IItem {

	@Override
	public int getDataGroupType() {
		return 2;
	}

	@Override
	public int getDataItemType() {
		return 7;
	}
}
