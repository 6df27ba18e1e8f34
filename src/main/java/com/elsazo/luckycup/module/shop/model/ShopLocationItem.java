/*
 * Wraps a ShopInfo as a list item for the shared adapter. It carries extra display state: near,
 * takeout, cannot-deliver and a sort position. New items start as near, deliverable and
 * non-takeout.
 */
package com.elsazo.luckycup.module.shop.model;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxadapter.base.IItem;

public class ShopLocationItem implements IItem {

    private boolean isNear = true;
    private boolean canNotDeliver = false;
    private boolean isTakeout = false;
    /**
     * Fixed at construction; the item never replaces its shop.
     */
    private final ShopInfo mxbcShop;
    private int sortIndex;

    public ShopLocationItem(ShopInfo mxbcShop) {
        this.mxbcShop = mxbcShop;
    }

    public ShopInfo getShop() {
        return mxbcShop;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public boolean isCanNotDeliver() {
        return canNotDeliver;
    }

    public boolean isNear() {
        return isNear;
    }

    public boolean isTakeout() {
        return isTakeout;
    }

    /**
     * Fixed group and item type codes that the adapter uses to pick how this row is shown.
     */
    @Override
    public int getDataGroupType() {
        return 0x4;
    }

    @Override
    public int getDataItemType() {
        return 0x1;
    }

    public void setCanNotDeliver(boolean canNotDeliver) {
        this.canNotDeliver = canNotDeliver;
    }

    public void setNear(boolean near) {
        isNear = near;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setTakeout(boolean takeout) {
        isTakeout = takeout;
    }
}
