/*
 * Adapter item (item type 57) carrying the two amounts shown for a takeout refund: the
 * cancellation fee and the refunded amount.
 */
package com.elsazo.luckycup.module.order.pay.confirm.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class OrderTakeoutRefundFeeItem implements IItem, Serializable {

    private static final long serialVersionUID = -4554977105243177147L;

    /**
     * Both amounts default to 0 until set, and nothing here checks that they agree with each
     * other.
     */
    private double cancelFee; // 取消费用
    private double refundPay; // 退款金额

    public double getCancelFee() {
        return cancelFee;
    }

    public double getRefundPay() {
        return refundPay;
    }

    public void setCancelFee(double cancelFee) {
        this.cancelFee = cancelFee;
    }

    public void setRefundPay(double refundPay) {
        this.refundPay = refundPay;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 57;
    }
}
