/*
 * Adapter item (item type 55) for the points-type block, pairing a shop id with two optional
 * payloads: collect-card progress and a promotion discount. The item itself does not implement
 * Serializable, though both nested classes do.
 */
package com.elsazo.luckycup.module.order.pay.confirm.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class PointTypeItem implements IItem {

    public String shopId;
    public CollectCardVo collectCardVo;
    public PromoInfo promoInfoVo;

    public static class CollectCardVo implements Serializable {

        private static final long serialVersionUID = 2338684038380275746L;

        public String marketingId;
        public int curOrderNum;
        public int totalNum;
        public int cupNum;
        public String activityName;
        public String rulePageUrl; //规则页面url地址
        /**
         * needNum and currentNum are stored separately, and nothing here caps currentNum at
         * needNum.
         */
        public int needNum; //触发次数
        public int currentNum; //累计次数
        public String awardDesc;
    }

    public static class PromoInfo implements Serializable {

        private static final long serialVersionUID = 8317219330150314449L;

        public PromoInfo() {
        }

        /**
         * Sets only discountPrice, so discountDesc stays null and isPlusDiscount stays false.
         */
        public PromoInfo(int discountPrice) {
            this.discountPrice = discountPrice;
        }

        public int discountPrice;
        public String discountDesc;
        public boolean isPlusDiscount;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 55;
    }
}
