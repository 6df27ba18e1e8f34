/*
 * Group 2, item type 6 item holding one date; type 6 also appears in group 1, so only the pair
 * tells them apart.
 */
package com.elsazo.luckycup.module.main.fragment.mine.model;

import com.elsazo.mxadapter.base.IItem;

import java.util.Date;

public class CoffeeCalendarItem implements IItem {
	/**
	 * Defaults to the moment the item is created.
	 */
	private Date seedDate = new Date();

	public Date getSeedDate() {
		return seedDate;
	}

	public void setSeedDate(Date seedDate) {
		this.seedDate = seedDate;
	}

	@Override
	public int getDataGroupType() {
		return 2;
	}

	@Override
	public int getDataItemType() {
		return 6;
	}
}
