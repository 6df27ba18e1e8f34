/*
 * Serializable model of one shopping-cart line: product identity, amounts, prices, spec and
 * attribute selections, coupon and marketing details, and nested combo lines. Several accessors
 * are aliases over the same public fields, so a field and its getter or setter always agree.
 * getAttributeStr builds the one-line description of the selections.
 */
package com.elsazo.luckycup.module.order.menu.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 购物车 product
 */
public class CartProduct implements Serializable {

    private static final long serialVersionUID = 2646187419512205670L;

    public int originPrice;
    public int price;
    public String productName;
    public int productAmount;
    public String productLogo;

    public List<SpecsBean> specs;
    public List<AttrsBean> attrs;
    public String cartProductViewId;
    public String createdTime;
    public int productType;
    public String cupName;
    public String cupId;
    public String couponName;
    public String marketingName;

    public int discountAmount;
    public int discountPrice;
    public int canUseCoupon;
    public String marketingId;
    public int marketingType;

    public List<String> promotionLabels;
    public String productId;
    public int productPrice;
    public int mealFee;
    public int couponId;
    public String modifiedTime;
    public String groupId;

    /**
     * Lines of this same type nested inside this one, so a line can carry component lines
     * recursively.
     */
    public List<CartProduct> comboProductDetail;
    public String productImg;
    public List<ProductVoucherVo> productVoucherList;
    public int productVoucherValid;
    public String productModifiedTime;

    /**
     * These four checks test productType against 1 to 4; any other value, including the default 0,
     * makes all four false.
     */
    public boolean isProductNormal() {
        return productType == 1;
    }

    public boolean isProductCombo() {
        return productType == 2;
    }

    public boolean isProductVirtual() {
        return productType == 3;
    }

    public boolean isProductComboGroup() {
        return productType == 4;
    }

    public static class SpecsBean implements Serializable {

        private static final long serialVersionUID = -6359543360376631855L;
        public int specPrice;
        public int selectAmount;
        public String specId;
        public String specName;
    }

    public static class AttrsBean implements Serializable {

        private static final long serialVersionUID = -8562177659493800793L;
        public String attributeId;
        public String attributeName;
        public CornerTag cornerTag;
    }

    /**
     * Voucher attached to the line; its couponId is a String, while the outer couponId is an int.
     */
    public static class ProductVoucherVo implements Serializable {

        private static final long serialVersionUID = -7678916460496564560L;

        public String couponId;
        public String couponCode;
        public String couponName; //优惠券名字
        public double couponCost;
        public double priceOriginalShow;
        public String couponType;
        public int couponChannelSource;
    }

    public String getCartGoodsUid() {
        return productId;
    }

    public String getPic() {
        return productLogo;
    }

    public String getSpuId() {
        return "";
    }

    public void setSpuId(String spuId) {

    }

    /**
     * getQty/setQty and getAmount/setAmount all read and write productAmount, so the two setters
     * overwrite each other.
     */
    public int getQty() {
        return productAmount;
    }

    public void setQty(int qty) {
        this.productAmount = qty;
    }

    /**
     * The original and final price accessors map onto originPrice and price.
     */
    public int getOriginalPrice() {
        return originPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originPrice = originalPrice;
    }

    public int getFinalPrice() {
        return price;
    }

    public void setFinalPrice(int finalPrice) {
        this.price = finalPrice;
    }

    public String getName() {
        return productName;
    }

    public void setName(String name) {
        this.productName = name;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * Joins cupName, then each named spec, then each named attribute with '/', appending *n to a
     * spec selected more than once. Null or empty names are skipped outright and null lists are
     * ignored. Example: cupName "Large", specs Sugar x1 and Pearl x2, and attribute "Hot" give
     * "Large/Sugar/Pearl*2/Hot"; with nothing set the result is an empty string.
     */
    public String getAttributeStr() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(cupName)) {
            sb.append(cupName);
        }
        if (specs != null && !specs.isEmpty()) {
            for (SpecsBean billSpec : specs) {
                if (TextUtils.isEmpty(billSpec.specName)) {
                    continue;
                }
                // The separator is only added once something precedes it, so an empty cupName
                // leaves no leading slash.
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(billSpec.specName);
                if (billSpec.selectAmount > 1) {
                    sb.append('*').append(billSpec.selectAmount);
                }
            }
        }
        if (attrs != null && !attrs.isEmpty()) {
            for (AttrsBean attr : attrs) {
                if (TextUtils.isEmpty(attr.attributeName)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(attr.attributeName);
            }
        }
        return sb.toString();
    }

    public String getExtraAndAddition() {
        return "";
    }

    public int getPriceWithAddition() {
        return 0;
    }

    public int getGoodsType() {
        return 0;
    }

    public int getAmount() {
        return productAmount;
    }

    public void setAmount(int amount) {
        this.productAmount = amount;
    }

}
