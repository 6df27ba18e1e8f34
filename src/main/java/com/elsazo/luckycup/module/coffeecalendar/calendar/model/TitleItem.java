package com.elsazo.luckycup.module.coffeecalendar.calendar.model;

import com.elsazo.mxadapter.base.IItem;

/**
 * Weekday header cell of the month grid (Sun .. Sat), bound by TitleItemBinder.
 */
public class TitleItem implements IItem {

    private final String title;

    public TitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getDataGroupType() {
        return 0;
    }

    @Override
    public int getDataItemType() {
        return 0;
    }
}
