/*
 * Describes a membership level: its name, type number, the growth value range it covers, and two
 * lists of rights entries. It is a serializable bean with a nested entry type, and every member is
 * a plain getter or setter. Nothing here checks that the minimum is below the maximum or that
 * either list is non-null.
 */
package com.elsazo.luckycup.module.model;

import java.io.Serializable;
import java.util.List;

public class UserLevel implements Serializable {

    /**
     * The fixed serial id must stay unchanged for previously serialized instances to be read back.
     */
    private static final long serialVersionUID = -3567399249370829983L;

    private String levelName;
    private int levelType;// 等级类型
    private int growthValueMin;// 成长值最小
    private int growthValueMax;// 成长值最大
    private List<LevelRightsListBean> levelRightsList;// 当前等级权益列表
    /**
     * Rights not yet reached, kept apart from the current level's list but of the same entry type;
     * it stays null until set.
     */
    private List<LevelRightsListBean> unreachedLevelRightsList;

    public int getGrowthValueMax() {
        return growthValueMax;
    }

    public int getGrowthValueMin() {
        return growthValueMin;
    }

    public String getLevelName() {
        return levelName;
    }

    public List<LevelRightsListBean> getLevelRightsList() {
        return levelRightsList;
    }

    public int getLevelType() {
        return levelType;
    }

    public List<LevelRightsListBean> getUnreachedLevelRightsList() {
        return unreachedLevelRightsList;
    }

    public void setGrowthValueMax(int growthValueMax) {
        this.growthValueMax = growthValueMax;
    }

    public void setGrowthValueMin(int growthValueMin) {
        this.growthValueMin = growthValueMin;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLevelRightsList(List<LevelRightsListBean> levelRightsList) {
        this.levelRightsList = levelRightsList;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public void setUnreachedLevelRightsList(List<LevelRightsListBean> unreachedLevelRightsList) {
        this.unreachedLevelRightsList = unreachedLevelRightsList;
    }

    /**
     * One right inside a level: id, type, two icons, name, description, link and integer status
     * codes.
     */
    public static class LevelRightsListBean implements Serializable {

        /**
         * The nested class has its own fixed serial id, separate from the outer class's, because
         * each serializable class is versioned on its own.
         */
        private static final long serialVersionUID = -4386741789633764294L;

        private String rightsId;
        private int rightsType;// 权益分类
        private String rightsIcon;//权益点亮icon
        private String rightsIconV2;//新版权益icon
        private String rightsName;//权益名称
        private String rightsDesc;//权益说明
        /**
         * Status values here are int codes rather than booleans, so callers compare them against
         * numbers.
         */
        private int isReceive;//是否领取权益
        private int isOnline;//是否上线
        /**
         * The only boolean field in the entry; its accessors are named getIsMore and setIsMore.
         */
        private boolean isMore;
        private String rightsUrl;//跳转链接

        public boolean getIsMore() {
            return isMore;
        }

        public int getIsOnline() {
            return isOnline;
        }

        public int getIsReceive() {
            return isReceive;
        }

        public String getRightsDesc() {
            return rightsDesc;
        }

        public String getRightsIcon() {
            return rightsIcon;
        }

        public String getRightsIconV2() {
            return rightsIconV2;
        }

        public String getRightsId() {
            return rightsId;
        }

        public String getRightsName() {
            return rightsName;
        }

        public int getRightsType() {
            return rightsType;
        }

        public String getRightsUrl() {
            return rightsUrl;
        }

        public void setIsMore(boolean more) {
            isMore = more;
        }

        public void setIsOnline(int isOnline) {
            this.isOnline = isOnline;
        }

        public void setIsReceive(int isReceive) {
            this.isReceive = isReceive;
        }

        public void setRightsDesc(String rightsDesc) {
            this.rightsDesc = rightsDesc;
        }

        public void setRightsIcon(String rightsIcon) {
            this.rightsIcon = rightsIcon;
        }

        public void setRightsIconV2(String rightsIconV2) {
            this.rightsIconV2 = rightsIconV2;
        }

        public void setRightsId(String rightsId) {
            this.rightsId = rightsId;
        }

        public void setRightsName(String rightsName) {
            this.rightsName = rightsName;
        }

        public void setRightsType(int rightsType) {
            this.rightsType = rightsType;
        }

        public void setRightsUrl(String rightsUrl) {
            this.rightsUrl = rightsUrl;
        }
    }
}
