/*
 * A serializable record of one coupon purchase order, holding order, shop and product identifiers,
 * integer price and count fields, integer status codes and time strings, each read and written
 * through a plain getter and setter. No field is validated or derived from another. As an IItem it
 * reports a fixed item type and group type, whatever its field values.
 */
package com.elsazo.luckycup.module.coupon.buyrecord.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class VirtualCouponRecordModel implements Serializable, IItem {

    private String orderId;
    private String orderCode;
    private String productId;
    private String productName;//优惠券名称
    private String shopId;
    private String shopCode;
    private String shopName;
    /**
     * Stored as given; nothing here checks it against originPrice, discountPrice or productCount,
     * so callers must keep these consistent themselves.
     */
    private int price;//优惠券价格
    private String payTime;//支付时间
    /**
     * Plain integer code kept apart from orderStatus; no method links the two or limits their
     * range.
     */
    private int refundStatus; //退款状态
    private int orderStatus; //订单状态
    private String customerId;

    private int originPrice;//优惠前单价

    private int discountPrice;//优惠金额

    private int productCount;//产品数量
    /**
     * 是否可退款
     */
    private boolean canRefund;
    private int isRefund;
    /**
     * 下单时间
     */
    private String orderTime;

    public String getCustomerId() {
        return customerId;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public String getPayTime() {
        return payTime;
    }

    public int getPrice() {
        return price;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public boolean isCanRefund() {
        return canRefund;
    }

    public void setCanRefund(boolean canRefund) {
        this.canRefund = canRefund;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Override
    public int getDataItemType() {
        // Constant 0 for every instance, so all records of this class report the same item type to
        // the IItem consumer.
        return 0;
    }

    @Override
    public int getDataGroupType() {
        // Constant 3 for every instance, independent of any field.
        return 3;
    }
}
