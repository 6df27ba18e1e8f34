/*
 * Serializable list item for one add-on purchase offer. products is the display list, and
 * selectPlusProducts records what the user picked for upload. Picked entries are keyed by
 * productId plus cupId. addUploadPlusProduct and minusUploadPlusProduct change an entry's count
 * and the matching PlusProduct.productAmount together, so the two stay in step.
 * clearUploadPlusProduct resets both sides. Adding moves an entry to the front of the list, so
 * getUploadPlusProductDesc lists the most recently added first. getDataItemType and
 * getDataGroupType supply the IItem adapter's item and group codes.
 */
package com.elsazo.luckycup.module.order.model;

import android.text.TextUtils;

import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlusMarketingInfo implements IItem, Serializable {

    private static final long serialVersionUID = -553851001969624419L;
    public boolean showNow;

    public String marketingName;
    public String marketingId;
    public int marketingType;

    public int orderLimitTotal;

    public List<PlusProduct> products;
    public List<UploadPlusProduct> selectPlusProducts;

    /**
     * Only selectPlusProducts is created here, so add, minus and the description never see it
     * null. products is left null until assigned, and clearUploadPlusProduct iterates it, so
     * products must be set before that call.
     */
    public PlusMarketingInfo() {
        selectPlusProducts = new ArrayList<>();
    }

    /**
     * Matches on both productId and cupId through TextUtils.equals, where two nulls compare equal.
     * A product in a different cup is therefore a separate entry.
     */
    private boolean isContainsPlusProduct(PlusProduct plusProduct) {
        for (UploadPlusProduct selectProduct : selectPlusProducts) {
            if (TextUtils.equals(selectProduct.productId, plusProduct.productId) && TextUtils.equals(plusProduct.cupId, selectProduct.cupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true after either bumping an existing entry or inserting a new one at index 0. For
     * example, a selection of [A(2), B(1)] after adding B becomes [B(2), A(2)], and the
     * PlusProduct's productAmount becomes 2.
     */
    public boolean addUploadPlusProduct(PlusProduct plusProduct) {
        if (isContainsPlusProduct(plusProduct)) {
            Iterator<UploadPlusProduct> iterator = selectPlusProducts.iterator();

            while (iterator.hasNext()) {
                UploadPlusProduct selectProduct = iterator.next();
                if (TextUtils.equals(plusProduct.productId, selectProduct.productId) && TextUtils.equals(plusProduct.cupId, selectProduct.cupId)) {
                    selectProduct.productAmount++;
                    plusProduct.productAmount++;
                    // 移动到第一项
                    iterator.remove();
                    selectPlusProducts.add(0, selectProduct);
                    return true;
                }
            }
        } else {
            // Sets the displayed count to 1 rather than incrementing it, so it restarts in step
            // with the new entry.
            plusProduct.productAmount = 1;
            UploadPlusProduct selectProduct = new UploadPlusProduct();
            selectProduct.productAmount = 1;
            selectProduct.productId = plusProduct.productId;
            selectProduct.productName = plusProduct.productName;
            selectProduct.cupId = plusProduct.cupId;
            selectProduct.modifiedTime = plusProduct.modifiedTime;
            // getAttributeIds records at most one ID: the first attribute of the first attribute
            // group.
            selectProduct.attributeIds = plusProduct.getAttributeIds();
            selectPlusProducts.add(0, selectProduct);
            return true;
        }

        return false;
    }

    /**
     * Acts on the first entry matching productId and cupId, and leaves its list position
     * unchanged. A count above 1 decrements both sides. A count of exactly 1 removes the entry and
     * zeroes the displayed count. A matching entry with a count of 0 or less is left alone, but
     * the method still returns true. false means no entry matched.
     */
    public boolean minusUploadPlusProduct(PlusProduct plusProduct) {
        Iterator<UploadPlusProduct> iterator = selectPlusProducts.iterator();
        while (iterator.hasNext()) {
            UploadPlusProduct selectProduct = iterator.next();
            if (TextUtils.equals(plusProduct.productId, selectProduct.productId) && TextUtils.equals(plusProduct.cupId, selectProduct.cupId)) {
                if (selectProduct.productAmount > 1) {
                    selectProduct.productAmount--;
                    plusProduct.productAmount--;
                } else if (selectProduct.productAmount == 1) {
                    iterator.remove();
                    plusProduct.productAmount = 0;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Zeroes every displayed product count, then empties the selection, so both sides end at
     * nothing selected.
     */
    public void clearUploadPlusProduct() {
        for (PlusProduct plusProduct : products) {
            if (plusProduct.productAmount != 0) {
                plusProduct.productAmount = 0;
            }
        }

        selectPlusProducts.clear();
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers alter this selection
     * directly.
     */
    public List<UploadPlusProduct> getUploadPlusProduct() {
        return selectPlusProducts;
    }

    /**
     * Builds "nameXamount," for each entry with a non-zero count, in list order, then drops the
     * final comma. For example, [Tea 2, Cake 1] gives "TeaX2,CakeX1". An empty selection gives "".
     */
    public String getUploadPlusProductDesc() {
        StringBuilder plusProductDesc = new StringBuilder();
        for (UploadPlusProduct selectProduct : selectPlusProducts) {
            if (selectProduct.productAmount != 0) {
                plusProductDesc.append(selectProduct.productName + "X" + selectProduct.productAmount + ",");
            }
        }

        return plusProductDesc.toString().length() > 1 ? plusProductDesc.substring(0, plusProductDesc.toString().length() - 1) : "";
    }

    @Override
    public int getDataItemType() {
        return 32;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    public static class PlusProduct implements IItem, Serializable {

        private static final long serialVersionUID = 6642140434973574032L;

        //  商品备注
        public String productDesc;

        //  图片
        public String productImg;

        public String productId;

        public String cupId;

        public String cupName;

        public int detailType;

        public int mealFee;

        //  选中的次数
        public int productAmount;

        public String modifiedTime;

        //  是否限单件
        public int orderLimit;

        //  商品渠道类型（多个会用逗号隔开）
        public String channelType;

        public String orderType;

        //  商品logo
        public String productLogo;

        //  商品名称
        public String productName;

        //  商品类型
        public int productType;

        //  商品原价
        public int originPrice;

        public int marketingStock;

        // 用作加量购搭赠商品的 单价
        public int productPrice;

        //  商品标签
        public List<String> productLabels;

        // 商品类目
        public String productCategoryId;

        // 缩略图
        public Map<String, String> productLogoThumbnails;

        // 商品属性
        public List<MxbcProduct.ProductAttrsBeanX> productAttrs;

        /**
         * Appends cupName plus "/" when cupName is set, then the first attribute name of the first
         * group if there is one. For example, "Large" with attribute "Less ice" gives "Large/Less
         * ice". A cup with no attributes gives "Large/".
         */
        public String getAttrDesc() {
            StringBuilder attrDesc = new StringBuilder();
            if (!TextUtils.isEmpty(cupName)) {
                attrDesc.append(cupName + "/");
            }

            if (productAttrs != null && productAttrs.size() > 0) {
                if (productAttrs.get(0).productAttrs != null && productAttrs.get(0).productAttrs.size() > 0) {
                    attrDesc.append(productAttrs.get(0).productAttrs.get(0).attributeName);
                }
            }

            return attrDesc.toString();
        }

        /**
         * Follows the same first-group, first-attribute path as getAttrDesc, so the list holds
         * zero or one ID.
         */
        public List<String> getAttributeIds() {
            List<String> attributeIds = new ArrayList<>();

            if (productAttrs != null && productAttrs.size() > 0) {
                if (productAttrs.get(0).productAttrs != null && productAttrs.get(0).productAttrs.size() > 0) {
                    attributeIds.add(productAttrs.get(0).productAttrs.get(0).attributeId);
                }
            }

            return attributeIds;
        }

        @Override
        public int getDataItemType() {
            return 33;
        }

        @Override
        public int getDataGroupType() {
            return 3;
        }
    }

    public static class UploadPlusProduct implements Serializable {

        private static final long serialVersionUID = 6574122554788520629L;
        public String productId;
        public String productName;
        public String modifiedTime;
        public List<String> attributeIds;
        public String cupId;
        public int productAmount;

    }
}
