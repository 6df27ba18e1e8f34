/*
 * Serializable coupon record whose fields are mostly public, so they can be read or written
 * directly or through the matching accessors, which hold no extra logic. A few getters derive
 * display text. getChannelTypeStr and getUseSceneStr rewrite comma-separated digit codes into
 * labels. getSellTypeStr maps sellType to a label. canUseMore turns the 0/1 flag into a boolean.
 * Nothing here depends on call order; every derived value is recomputed from the current fields on
 * each call.
 */
package com.elsazo.luckycup.module.order.model;

import java.io.Serializable;

public class Coupon implements Serializable {
    /**
     * Fixed serialVersionUID. Changing it makes instances serialized with the current value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -4641416327834862400L;
    public String activityCode;
    public String activityName;
    public String amountDesc;//折扣金额描述
    /**
     * Read only by canUseMore(). Just the value 1 counts as combinable, so any other stored number
     * behaves like 0.
     */
    public int canUseMore;//0-不支持同时使用，1-支持同时使用
    public int channelSource;//优惠券来源0-普通未标记来源，1-复购券
    /**
     * getChannelSourceStr returns this text unchanged. It does not derive the text from
     * channelSource.
     */
    public String channelSourceShow;//来源(枚举根据具体业务字段进行确定和区分)
    public String channelType;//可使用的渠道
    public String couponCode;
    public String couponName;
    public int couponDiscount;//优惠券折扣（单位：分）
    public String couponTag;
    public String couponType;
    public String createdTime;//领取时间
    public int deductType;
    /**
     * Private, unlike most fields here, so it is reachable only through getDeliveryDeduceType and
     * setDeliveryDeduceType.
     */
    private int deliveryDeduceType;
    public int discountedPrice;
    public double enableAmount;
    public String endTime;//有效期结束时间
    public String goodsId;
    public int isDueSoon;
    public String limitDate;
    public String limitTime;
    public String orderType;
    public int couponStatus;//优惠券可用状态
    public String priceOriginal;
    public double priceOriginalShow;
    public String remark;
    public String shopId;
    public String shopName;
    public String startTime;//有效期开始时间
    public int sellType;
    /**
     * Private and exposed through setSelected/getSelected, whose names differ from the field name.
     */
    private int select;//是否选择优惠
    public String couponRuleId;
    // 商品主图片
    public String listImgUrl;
    // 海报图
    public String popImgUrl;


    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(int couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getCouponTag(){
        return couponTag;
    }

    public void setCouponTag(String couponTag){
        this.couponTag = couponTag;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getDeductType() {
        return deductType;
    }

    public void setDeductType(int deductType) {
        this.deductType = deductType;
    }

    public int getDeliveryDeduceType() {
        return deliveryDeduceType;
    }

    public void setDeliveryDeduceType(int deliveryDeduceType) {
        this.deliveryDeduceType = deliveryDeduceType;
    }

    public double getEnableAmount() {
        return enableAmount;
    }

    public void setEnableAmount(double enableAmount) {
        this.enableAmount = enableAmount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getIsDueSoon() {
        return isDueSoon;
    }

    public void setIsDueSoon(int isDueSoon) {
        this.isDueSoon = isDueSoon;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public String getPriceOriginal() {
        return priceOriginal;
    }

    public void setPriceOriginal(String priceOriginal) {
        this.priceOriginal = priceOriginal;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelSource(int channelSource) {
        this.channelSource = channelSource;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * Converts the channel code list into a label. Null gives "" rather than a null label.
     */
    public String getChannelTypeStr() {
        if (channelType == null) {
            return "";
        }
        // Replacements run per character in this order: commas become "、", then every '1', then
        // every '2'. The inserted labels contain no digits, so nothing is replaced twice. For
        // example, "1,2" becomes "1、2", then "APP、2", then "APP、小程序".
        return channelType
                .replace(",", "、")
                .replace("1", "APP")
                .replace("2", "小程序");
    }

    public String getSellTypeStr() {
        // Returns the label for sellType 1 or 2. Every other value, including the default 0,
        // yields "".
        switch (sellType) {
            case 2:
                return "次卡";
            case 1:
                return "团购券";
            default:
                return "";
        }
    }

    // 是否同时可用
    public boolean canUseMore() {
        // The method shares its name with the field. Java keeps methods and fields in separate
        // namespaces, so this compiles.
        return canUseMore == 1;
    }

    /**
     * Same character-by-character rewrite as getChannelTypeStr, applied to orderType. For example,
     * "2,1" becomes "外卖、自提". Null gives "".
     */
    public String getUseSceneStr() {
        if (orderType == null) {
            return "";
        }
        return orderType
                .replace(",", "、")
                .replace("1", "自提")
                .replace("2", "外卖");
    }

    public String getChannelSourceStr() {
        return channelSourceShow;
    }

    public void setSelected(int select) {
        this.select = select;
    }

    public int getSelected() {
        return select;
    }
}
