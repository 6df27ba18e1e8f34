/*
 * Serializable item for one coin balance change: the amount, a change type, a point type with its
 * name, and the creation time as a string. getChangeValue, getName and getTime read the same
 * fields as getChangePoint, getPointTypeName and getCreatedTime, so each pair always returns the
 * same value. For the adapter it reports data group 6 and item type 1.
 */
package com.elsazo.luckycup.module.member.coindetail.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class CoinRecordItem implements IItem, Serializable {
    private static final long serialVersionUID = 7695427609803087254L;

    private int changePoint;
    private int changeType;
    private String createdTime;
    private int pointType;
    private String pointTypeName;

    @Override
    public int getDataGroupType() {
        return 6;
    }

    @Override
    public int getDataItemType() {
        return 1;
    }

    public int getChangePoint() {
        return changePoint;
    }

    public int getChangeType() {
        return changeType;
    }

    public int getChangeValue() {
        return changePoint;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getName() {
        return pointTypeName;
    }

    public int getPointType() {
        return pointType;
    }

    public String getPointTypeName() {
        return pointTypeName;
    }

    public String getTime() {
        return this.getCreatedTime();
    }

    /**
     * Only a changeType of exactly 1 returns true. The default 0, before setChangeType is called,
     * returns false, and so does any other value.
     */
    public boolean isAdd() {
        return this.changeType == 1;
    }

    public void setChangePoint(int changePoint) {
        this.changePoint = changePoint;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setPointTypeName(String pointTypeName) {
        this.pointTypeName = pointTypeName;
    }
}
