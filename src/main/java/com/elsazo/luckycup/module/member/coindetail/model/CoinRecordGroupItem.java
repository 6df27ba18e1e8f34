/*
 * Serializable header item that groups coin records under a year and a month, both held as
 * strings, with the records kept in a list. For the adapter it reports data group 6 and item type
 * 2, which sets it apart from CoinRecordItem's type 1.
 */
package com.elsazo.luckycup.module.member.coindetail.model;

import android.text.TextUtils;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

public class CoinRecordGroupItem implements IItem, Serializable {
    private String year;
    private String month;
    private List<CoinRecordItem> recordItems;

    @Override
    public int getDataGroupType() {
        return 6;
    }

    @Override
    public int getDataItemType() {
        return 2;
    }

    /**
     * Returns an empty title unless both parts are non-empty. Otherwise it puts 年 after the year
     * and 月 after the month with no padding or parsing, so the title repeats the stored strings
     * exactly.
     */
    public String getGroupTitle() {
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)) {
            return "";
        }
        return year + "年" + month + "月";
    }

    public String getMonth() {
        return month;
    }

    public List<CoinRecordItem> getRecordItems() {
        return recordItems;
    }

    public String getYear() {
        return year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setRecordItems(List<CoinRecordItem> recordItems) {
        this.recordItems = recordItems;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
