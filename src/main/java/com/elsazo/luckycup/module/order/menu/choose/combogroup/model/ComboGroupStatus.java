/*
 * Holds a group's name with its selected and required counts; the group is complete once the
 * selected count reaches or passes the required count.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.model;

public class ComboGroupStatus{
    public String groupName;
    public int selectQuantity;
    public int allQuantity;

    public boolean isComplete() {
        return selectQuantity >= allQuantity;
    }
}
