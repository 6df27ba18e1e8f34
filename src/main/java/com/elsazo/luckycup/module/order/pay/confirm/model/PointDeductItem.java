/*
 * Adapter item for the points-deduction row (item type 56). It holds the customer's point balance,
 * the points used, the amount deducted and the amount available, plus rule and discount text, a
 * selection flag and a marketing id. Callers can reach each value either through its public field
 * or through its accessor.
 */
package com.elsazo.luckycup.module.order.pay.confirm.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class PointDeductItem implements IItem, Serializable {

    public String ruleDesc; // 积分规则描述
    /**
     * Nothing here keeps pointUsed within customerPoint or pointDed within available; whoever sets
     * these values must respect those bounds.
     */
    public int pointUsed; // 使用积分数
    public int pointDed; // 积分抵扣金额
    public int customerPoint; // 用户积分数
    public String discountDesc; // 积分抵扣描述
    public int available; // 可抵扣金额
    /**
     * isSelect has no accessor and defaults to false, so the deduction stays unselected until a
     * caller sets the field.
     */
    public boolean isSelect; // 是否选中
    public String marketingId;

    public String getRuleDesc() {
        return ruleDesc;
    }

    public int getPointDed() {
        return pointDed;
    }

    public int getCustomerPoint() {
        return customerPoint;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public int getAvailable() {
        return available;
    }

    public int getPointUsed() {
        return pointUsed;
    }

    public String getMarketingId() {
        return marketingId;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setCustomerPoint(int customerPoint) {
        this.customerPoint = customerPoint;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public void setMarketingId(String marketingId) {
        this.marketingId = marketingId;
    }

    public void setPointDed(int pointDed) {
        this.pointDed = pointDed;
    }

    public void setPointUsed(int pointUsed) {
        this.pointUsed = pointUsed;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 56;
    }
}
