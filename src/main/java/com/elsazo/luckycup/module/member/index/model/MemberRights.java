/*
 * Holds one membership level as plain serializable data: its texts, rights counts, the growth
 * value range it covers and its rights grouped by category. Each Rights entry is also a list item,
 * and its helper methods answer yes or no by comparing raw integer or string codes against fixed
 * values.
 */
package com.elsazo.luckycup.module.member.index.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

public class MemberRights implements Serializable{
    public int levelType;
    public String levelName;
    public String currentLevelTxt;
    public String nextLevelTxt;
    public int levelUnlockRightsNum;
    public int currentLevelRightsNum;
    public int nextLevelRightsNum;
    public int growthValueMin;
    public int growthValueMax;
    public List<CategoryRights> categoryRights;

    public static class CategoryRights implements Serializable {
        public int category;
        public String categoryName;
        public List<Rights> rights;
    }

    /**
     * Reports group and item type 0 for every entry, so all rights share a single list item type.
     */
    public static class Rights implements Serializable ,IItem{
        public int levelType;
        public int category;
        public String id;
        public String rightName;
        // 权益描述
        public String rightDesc;
        public String imgs;
        //页面跳转链接
        public String jumpUrl;
        // 是否领取弹窗 0-不是, 1-是
        public int needPop;
        // 领取类型
        public int receiveType;
        // 领取状态 0:未领取
        public int receivedStatus;
        public String assistDesc;
        // 是否拥有 0-没有
        public String isHasRight;
        public boolean isMore;

        public boolean needPop() {
            return needPop == 1;
        }

        public boolean notTake(){
            return receivedStatus ==0;
        }

        public boolean needShowLock(){
            // Parses isHasRight as an integer: null or non-numeric text throws
            // NumberFormatException, and only the value 0 shows the lock.
            return Integer.parseInt(isHasRight)==0;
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
}
