/*
 * Adapter item for the coupon and fee block of the confirmation screen (item type 23). It carries
 * the selected coupon, coupon and voucher counts, meal box and delivery fees, and discount amounts
 * and labels. Some values go through getters and setters, while others are public fields that
 * callers write directly.
 */
package com.elsazo.luckycup.module.order.pay.confirm.model;

import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class OrderCouponItem implements Serializable, IItem {
    private static final long serialVersionUID = -5414097981426320805L;

    /**
     * couponCount is set on its own and is not derived from normalCouponCount and voucherCount, so
     * nothing here keeps it equal to their sum.
     */
    private int couponCount;
    private boolean activity;
    public String discountDesc;
    /**
     * Stays null until setSelectCoupon is called, so readers must allow for no coupon being
     * chosen.
     */
    private Coupon selectCoupon;
    public double mealFee; // 餐盒费
    public double deliveryFee; // 配送费
    /**
     * This flag is not derived from deliveryFee; a caller has to set both, and they can disagree,
     * for example a fee of 0 with the flag true.
     */
    public boolean hasDeliveryFee;
    /**
     * useVoucher and the other public fields without accessors are read and written directly by
     * callers.
     */
    public boolean useVoucher;
    private int normalCouponCount; // 优惠券的个数
    private int voucherCount;
    /**
     * Unlike the fee fields, which are doubles, the discount amounts are ints, so a double
     * assigned to them with a cast loses its fractional part.
     */
    public int marketingDiscount; //活动优惠金额
    public String marketingName;
    public double fixDeliveryCost; //减配送费
    public double deliveryFeeMerchant; //商家承担
    public int couponDiscount; // 优惠券的优惠金额

    public int getCouponCount() {
        return couponCount;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public double getMealFee() {
        return mealFee;
    }

    public int getNormalCouponCount() {
        return normalCouponCount;
    }

    public Coupon getSelectCoupon() {
        return selectCoupon;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public boolean hasDeliveryFee() {
        return hasDeliveryFee;
    }

    public boolean isActivity() {
        return activity;
    }

    public void setActivity(boolean activity) {
        this.activity = activity;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public void setHasDeliveryFee(boolean hasDeliveryFee) {
        this.hasDeliveryFee = hasDeliveryFee;
    }

    public void setMealFee(double mealFee) {
        this.mealFee = mealFee;
    }

    public void setNormalCouponCount(int normalCouponCount) {
        this.normalCouponCount = normalCouponCount;
    }

    public void setSelectCoupon(Coupon selectCoupon) {
        this.selectCoupon = selectCoupon;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 23;
    }
}
