/*
 * Represents one refund reason group and its reasons as a list row. The group is both Serializable
 * and an adapter IItem. Each ReasonBean carries a selection flag that only setSelected changes; it
 * starts false.
 */
package com.elsazo.luckycup.module.order.refund.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

/**
 * 退款原因分组（服务端下发）：组名和其下可选的原因；reasonId 为 12 的组在列表中换成 OtherRefundReason
 */
public class RefundReasonGroup implements Serializable, IItem {

    public int level;
    public int reasonId;
    public String name;
    /**
     * Left as received and may be null when absent; getChild returns it as is, without copying.
     */
    public List<ReasonBean> child;

    public String getName() {
        return name;
    }

    public List<ReasonBean> getChild() {
        return child;
    }

    /**
     * Shares data group 3 with the other refund rows; item type 43 is the reason group.
     */
    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 43;
    }

    /**
     * 组内的一个退款原因；parentId 是所在组的 reasonId
     */
    public static class ReasonBean implements Serializable {
        public int level;
        public int reasonId;
        public int parentId;
        public String name;
        /**
         * The only private field in the class, so it is reached only through isSelected and
         * setSelected.
         */
        private boolean selected;

        public int getReasonId() {
            return reasonId;
        }

        public int getParentId() {
            return parentId;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
