/*
 * Serializable cart response holding an error code and message, the shop, order type, price totals
 * with and without delivery fee, delivery rules, coupon and marketing selections, and the product
 * lines. Fields are public and mostly mirrored by getters and setters. Several getters are aliases
 * that widen an int field to double, and a few accessors return constants. Nested classes hold
 * point deduction, activity tip and night delivery fee data.
 */
package com.elsazo.luckycup.module.order.menu.model;

import com.elsazo.luckycup.module.model.ShopInfo;

import java.io.Serializable;
import java.util.List;

public class CartResp implements Serializable {

    private static final long serialVersionUID = 3575944442508339868L;

    /**
     * Nothing in this class consults errorCode or errorMsg; they are carried alongside the cart
     * data.
     */
    public int errorCode;
    public String errorMsg;

    public String shopId;
    public int orderType;
    public int originPrice;
    public int price;
    public int productAmount;
    public ShopInfo mxbcShop;
    public List<CartProduct> products;
    public int couponDiscount;
    public String couponCallbackInfo;
    public int priceNoDeliveryFee;
    /**
     * Fee and threshold fields are doubles, while prices and amounts are ints.
     */
    public double mealFee;
    public int canBeDelivered;
    public int deliveryType;
    public double deliveryFee;
    public double minDeliveryAmount;
    public int minDeliveryType;
    public int minDeliveryNum;

    public int discountPrice;
    public String discountDesc;

    public String marketingId;
    public String marketingName;
    public int originPriceNoDeliveryFee;
    public int marketingDiscount;

    public String customerId;
    public String couponId;
    public String couponName;
    public int selectedCouponCategory;
    public String transToken;
    public double couponThresholdPrice;
    public PointDeductDiscountVo pointDeductDiscount;
    public double firstDeliveryFee;
    public double firstDeliveryDistance;
    public double extraDeliveryFee;
    public int hasDiscounts;
    public int maxAddProductNum;
    public DeliveryFeeInfo deliveryFeeInfo;
    public String couponCode;

    public static class PointDeductDiscountVo implements Serializable {

        public int discountPrice;
        public String marketingId;
        public int pointUsed;
    }

    /**
     * Activity tip with private fields behind plain getters and setters; getPromoteName is a
     * second name for activityName.
     */
    public static class ActivityTipBean implements Serializable {

        private static final long serialVersionUID = 1021842597532216056L;
        private int activityQty;
        private int activityCartQty;
        private String activityName;
        private int activityType;
        private String activityCode;
        private int minNum;
        private int maxNum;

        public int getActivityQty() {
            return activityQty;
        }

        public void setActivityQty(int activityQty) {
            this.activityQty = activityQty;
        }

        public int getActivityCartQty() {
            return activityCartQty;
        }

        public void setActivityCartQty(int activityCartQty) {
            this.activityCartQty = activityCartQty;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public String getActivityCode() {
            return activityCode;
        }

        public void setActivityCode(String activityCode) {
            this.activityCode = activityCode;
        }

        public int getMinNum() {
            return minNum;
        }

        public void setMinNum(int minNum) {
            this.minNum = minNum;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public String getPromoteName() {
            return activityName;
        }

    }

    /**
     * Night delivery fee settings: a flag plus a list of rules, each with its own minimum delivery
     * amount and int start and end times.
     */
    public static class DeliveryFeeInfo implements Serializable {

        private static final long serialVersionUID = -6206012856988995221L;

        public boolean hasNightDeFee;
        public List<NightDeFeeConfVo> nightDeFeeRules;

        public static class NightDeFeeConfVo implements Serializable {

            private static final long serialVersionUID = 2965161084821628376L;

            public double minDeliveryAmount;
            public int endTime;
            public int startTime;
        }
    }

    /**
     * Both activity accessors return null whatever the fields hold, so callers never receive an
     * ActivityTipBean from this class.
     */
    public ActivityTipBean getActivityTip() {
        return null;
    }

    public ActivityTipBean getBuyOneGetActivity() {
        return null;
    }

    public ShopInfo getMxbcShop() {
        return mxbcShop;
    }

    public void setMxbcShop(ShopInfo mxbcShop) {
        this.mxbcShop = mxbcShop;
    }

    /**
     * Returns the held list reference, not a copy; it is null until the public field is assigned.
     */
    public List<CartProduct> getProducts() {
        return products;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public double getExtraDeliveryFee() {
        return extraDeliveryFee;
    }

    public void setExtraDeliveryFee(double extraDeliveryFee) {
        this.extraDeliveryFee = extraDeliveryFee;
    }

    public double getFirstDeliveryDistance() {
        return firstDeliveryDistance;
    }

    public void setFirstDeliveryDistance(double firstDeliveryDistance) {
        this.firstDeliveryDistance = firstDeliveryDistance;
    }

    public double getFirstDeliveryFee() {
        return firstDeliveryFee;
    }

    public void setFirstDeliveryFee(double firstDeliveryFee) {
        this.firstDeliveryFee = firstDeliveryFee;
    }

    /**
     * Only orderType 1 or 2 satisfies these checks; any other value, including the default 0,
     * makes both false.
     */
    public boolean isOrderInShop() {
        return orderType == 1;
    }

    public boolean isOrderTakeOut() {
        return orderType == 2;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    /**
     * getTotalAmount, getShoppingCartGoodsAmount and getSendGoodsAmount all return price widened
     * to double; for example, price 1800 yields 1800.0. No delivery fee is added or removed here.
     */
    public double getTotalAmount() {
        return price;
    }

    public double getShoppingCartGoodsAmount() {
        return price;
    }

    /**
     * Widens originPrice the same way; the gap between originPrice and price is not computed
     * anywhere in this class.
     */
    public double getOriginalTotalAmount() {
        return originPrice;
    }

    /**
     * Values without delivery fee come from their own fields, not from price minus deliveryFee.
     */
    public double getOriginalTotalAmountNoDeliveryFee() {
        return originPriceNoDeliveryFee;
    }

    public double getTotalAmountNoDeliveryFee() {
        return priceNoDeliveryFee;
    }

    /**
     * Returns productAmount, which is stored separately and need not equal the size of products.
     */
    public int getProductsCount() {
        return productAmount;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    /**
     * 起送价
     */
    public double getMinDeliveryAmount() {
        return minDeliveryAmount;
    }

    public int getMinDeliveryType() {
        return minDeliveryType;
    }

    public String getShopId() {
        return shopId;
    }

    public double getSendGoodsAmount() {
        return price;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * canBeDelivered is an int, not a boolean, and this class gives its values no meaning.
     */
    public int getCanBeDelivered() {
        return canBeDelivered;
    }

    public void setCanBeDelivered(int canBeDelivered) {
        this.canBeDelivered = canBeDelivered;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * Takes an int, so a fractional minimum can only be set through the public field.
     */
    public void setMinDeliveryAmount(int minDeliveryAmount) {
        this.minDeliveryAmount = minDeliveryAmount;
    }

    public void setMinDeliveryType(int minDeliveryType) {
        this.minDeliveryType = minDeliveryType;
    }

    public int getMinDeliveryNum() {
        return minDeliveryNum;
    }

    public void setMinDeliveryNum(int minDeliveryNum) {
        this.minDeliveryNum = minDeliveryNum;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    /**
     * Same int-to-double widening as setMinDeliveryAmount, so only whole fees can be set here.
     */
    public void setDeliveryFee(int deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public double getMealFee() {
        return mealFee;
    }

    public void setMealFee(double mealFee) {
        this.mealFee = mealFee;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * Returns discountPrice as a double; couponDiscount, marketingDiscount and the point deduction
     * are separate fields and are not summed here.
     */
    public double getTotalDiscountAmount() {
        return discountPrice;
    }
}
