/*
 * Group 1, item type 6 item pairing two ads, left and right, each null until its setter runs.
 */
package com.elsazo.luckycup.module.main.fragment.home.model;

import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.mxadapter.base.IItem;

public class HomeMagnetItem implements IItem {

    /**
     * Nothing here requires both sides to be set, so either may stay null.
     */
    private AdInfo left;
    private AdInfo right;

    public AdInfo getLeft() {
        return left;
    }

    public AdInfo getRight() {
        return right;
    }

    public void setLeft(AdInfo left) {
        this.left = left;
    }

    public void setRight(AdInfo right) {
        this.right = right;
    }

    @Override
    public int getDataGroupType() {
        return 1;
    }

    @Override
    public int getDataItemType() {
        return 6;
    }
}
