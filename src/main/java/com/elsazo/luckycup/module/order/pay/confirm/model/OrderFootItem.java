/*
 * Adapter item for the footer of the confirmation screen (item type 22). It holds the total price,
 * product count, and the growth and points the order earns, and derives a credit count from the
 * total.
 */
package com.elsazo.luckycup.module.order.pay.confirm.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class OrderFootItem implements IItem, Serializable {

    private static final long serialVersionUID = 5183992141966545861L;

    private double totalPrice;
    private int productNumber;
    private int orderGrowth; // 下单成长值
    private int orderPoint; // 下单积分

    /**
     * The cast binds before the division, so the total is truncated first, divided by 100, and
     * rounded up when there is a remainder. For example, 250.7 becomes 250, giving 2 plus 1 for
     * the remainder 50, so 3; 200 gives 2, and 0 gives 0.
     */
    public int getCredit() {
        return (int) totalPrice / 100 + ((int) totalPrice % 100 == 0 ? 0 : 1);
    }

    public int getOrderGrowth() {
        return orderGrowth;
    }

    public int getOrderPoint() {
        return orderPoint;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setOrderGrowth(int orderGrowth) {
        this.orderGrowth = orderGrowth;
    }

    public void setOrderPoint(int orderPoint) {
        this.orderPoint = orderPoint;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 22;
    }
}
