/*
 * Holds one calendar cell: its date, coffee count, month status and today flag, filled in by
 * CalendarBuilder and read when the cell is bound.
 */
package com.elsazo.luckycup.module.coffeecalendar.calendar.model;

import com.elsazo.mxadapter.base.IItem;

import java.util.Date;

public class DateItem implements IItem {

    private Date date;

    private int coffeeCount;

    /**
     * 0 for days of the shown month, -1 for previous-month padding and 1 for next-month padding,
     * as CalendarBuilder sets them.
     */
    private int monthStatus;

    private boolean today;

    public DateItem(Date date) {
        this.date = date;
    }

    public int getCoffeeCount() {
        return coffeeCount;
    }

    public Date getDate() {
        return date;
    }

    public int getMonthStatus() {
        return monthStatus;
    }

    public boolean isToday() {
        return today;
    }

    public void setCoffeeCount(int coffeeCount) {
        this.coffeeCount = coffeeCount;
    }

    public void setMonthStatus(int monthStatus) {
        this.monthStatus = monthStatus;
    }

    public void setToday(boolean today) {
        this.today = today;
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
