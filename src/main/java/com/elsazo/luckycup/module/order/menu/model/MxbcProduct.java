/*
 * Holds one menu product as a serializable bean whose public fields are filled from outside, plus
 * helper methods that read those fields for display and ordering decisions. Type checks compare
 * productType with 1 or 12, 2, 3 and 4, and status checks compare productStatus with 1, 2 and 3.
 * The four channel checks search the orderType string for the characters 1 and 2, so orderType has
 * to be set before any of them runs. Nested beans for cups, specs, attributes and groups implement
 * GoodsAttribute or GoodsAttributeGroup, so selection code can handle them through one interface.
 * Each group copies its children into a new list when asked, and several @Deprecated accessors
 * return empty values or ignore their input.
 */
package com.elsazo.luckycup.module.order.menu.model;

import android.text.TextUtils;

import com.elsazo.luckycup.base.format.UrlUtils;
import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.model.GoodsAttributeGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MxbcProduct implements Serializable {
    /**
     * The fixed value keeps the serialized form stable across builds; changing it makes instances
     * serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2437953966566808972L;

    /**
     * 标签列表
     */
    public List<String> productLabels;
    /**
     * 商品名称
     */
    public String productName;
    /**
     * 商品类型 1、12-普通商品 2-组合商品 3-虚拟商品 4-组合商品组
     */
    public int productType;
    /**
     * 商品状态 1-正常 2-下架 3-售罄
     */
    public int productStatus;
    /**
     * 商品id
     */
    public String productId;
    /**
     * 商品角标
     */
    public CornerTag cornerTag;
    /**
     * 商品描述
     */
    public String productDesc;
    /**
     * 商品数量
     */
    public int productNum;
    /**
     * 商品售价
     */
    public int productPrice;
    /**
     * 杯型
     */
    public List<CupBean> cups;
    /**
     * 属性
     */
    public List<ProductAttrsBeanX> productAttrs;
    /**
     * 规格
     */
    public List<ProductSpecsBean> productSpecs;
    /**
     * 组合商品
     */
    public List<MxbcProduct> combos;
    /**
     * 分类id
     */
    public String productCategoryId;
    /**
     * 商品logo
     */
    public String productLogo;
    /**
     * 商品原价
     */
    public int originPrice;
    /**
     * 商品图片信息
     */
    public String productImg;
    /**
     * 修改时间
     */
    public String modifiedTime;

    public int showStyle;

    public int detailRaisePrice;

    /**
     * Read only by needChoose, which treats the value 1 as needing a choice and every other value,
     * including the default 0, as not.
     */
    public int detailType;

    /**
     * Searched by plain substring match for the characters 1 and 2, so "1,2" passes both
     * isOrderInShop and isOrderTakeOut. It must be non-null before any of the four channel methods
     * is called, because each calls contains on it directly.
     */
    public String orderType;

    /**
     * 组合商品 组
     */
    public List<ComboGroup> comboGroups;

    public int productAmount;

    public List<CornerTag> productTags;

    public MenuProductGiftPackVo giftPack;

    /**
     * 不同分辨率图片
     */
    public Map<String,String> productImgThumbnails;
    /**
     * Maps a resolution key to a suffix that getProductResolutionPicture combines with
     * productLogo; an absent key leaves the logo as it is.
     */
    public Map<String,String> productLogoThumbnails;

    /**
     * Returns the stored list itself rather than a copy, so changes made through the result show
     * up in this product.
     */
    public List<MxbcProduct> getCombos() {
        return combos;
    }

    /**
     * 优惠券信息
     */
    @Deprecated
    public List<CouponInfoVoBean> getCouponInfoVos() {
        // Builds a new empty list on every call, and no field backs it. Callers therefore always
        // see no coupons, and adding to the result changes nothing here.
        return new ArrayList<>();
    }



    /**
     * Reads the same field as getRemark, and setDetailText writes it, so the two getters always
     * agree.
     */
    public String getDetailText() {
        return this.productDesc;
    }

    /**
     * Returns productPrice unchanged; no discount or extra cost is applied here. setFinalPrice
     * writes the same field, and originPrice is separate.
     */
    public int getFinalPrice() {
        return productPrice;
    }

    /**
     * Returns only the first label, or an empty string when the list is null or empty, so callers
     * need no null check. For example, a list of "New" then "Hot" gives "New".
     */
    public String getLabel() {
        if (this.productLabels == null || this.productLabels.isEmpty()) {
            return "";
        }
        return this.productLabels.get(0);
    }

    public String getName() {
        return this.productName;
    }

    public String getOrderType() {
        return orderType;
    }

    public int getOriginalPrice() {
        return originPrice;
    }

    /**
     * Returns productLogo, not productImg; setPicture writes the same field, which
     * getProductResolutionPicture also starts from.
     */
    public String getPicture() {
        return this.productLogo;
    }

    /**
     * 按分辨率返回商品logo地址，无对应缩略图时返回原图
     */
    public String getProductResolutionPicture(String resolution){
        String productResolutionPicture = this.productLogo;
        // A null map skips the search, so the plain logo address is returned.
        if (this.productLogoThumbnails != null){
            // The keys are walked rather than fetched with get so that TextUtils.equals does the
            // comparison; it treats two nulls as equal, so a null resolution matches a null key.
            for (String key : this.productLogoThumbnails.keySet()) {
                if (TextUtils.equals(key,resolution)){
                    String thumbnailSuffix = this.productLogoThumbnails.get(key);
                    // The first matching key's suffix is passed with the logo to
                    // UrlUtils.insertBeforeExtension, and the loop stops after that one match.
                    // With no match the result stays productLogo, which may itself be null.
                    productResolutionPicture = UrlUtils.insertBeforeExtension(productResolutionPicture, thumbnailSuffix);
                    break;
                }
            }
        }
        return productResolutionPicture;
    }



    public String getPid() {
        return this.productId;
    }

    @Deprecated
    public List<ProductGroupsBean> getProductGroups() {
        // Returns a fresh empty list, and setProductGroups discards its argument, so setting
        // groups and then reading them gives an empty list.
        return new ArrayList<>();
    }

    /**
     * getProductType and getType both read productType, and setProductType and setType both write
     * it.
     */
    public int getProductType() {
        return this.productType;
    }

    public String getRemark() {
        return this.productDesc;
    }

    @Deprecated
    public List<SkuListBean> getSkuList() {
        // Like the other deprecated SKU and spec list accessors, this returns a new empty list
        // with no field behind it, so nothing set elsewhere ever comes back from it.
        return new ArrayList<>();
    }

    @Deprecated
    public List<String> getSkuListIds() {
        return new ArrayList<>();
    }

    @Deprecated
    public List<SpecificationGroupListBean> getSpecificationGroupList() {
        return new ArrayList<>();
    }

    @Deprecated
    public String getSkuId() {
        // The deprecated id getters return an empty string, and the matching setters drop their
        // input, so these ids never round-trip.
        return "";
    }

    @Deprecated
    public String getSpuId() {
        return "";
    }

    public int getStatus() {
        return this.productStatus;
    }

    public int getType() {
        return this.productType;
    }

    /**
     * Returns true once any cup has at least one promotion label, and false for null or empty
     * cups. Each cup in the list is dereferenced, so entries must be non-null.
     */
    public boolean hasCupsLabel() {
        if (this.cups == null || this.cups.isEmpty()) {
            return false;
        }
        for (CupBean cup : this.cups) {
            if (cup.promotionLabels != null && cup.promotionLabels.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike showMorePrice, this ignores cups and the product type, and unlike needChoose, it
     * ignores detailType.
     */
    public boolean isComboNeedChoose() {
        // A null productSpecs or productAttrs counts as empty. The result is true when either
        // list has at least one entry.
        return (productSpecs != null && productSpecs.size() != 0) || (productAttrs != null && productAttrs.size() != 0);
    }

    /**
     * Returns true when orderType lacks the character 2, whether or not it contains 1. For
     * example, "1" gives true, and an orderType with neither digit also gives true.
     */
    public boolean isOnlyOrderInShop() {
        return !orderType.contains(String.valueOf(2));
    }

    /**
     * The mirror of isOnlyOrderInShop: "2" gives true and "1,2" gives false.
     */
    public boolean isOnlyOrderTakeOut() {
        return !orderType.contains(String.valueOf(1));
    }

    /**
     * Because the match is by substring, an orderType of "12" counts for both channels, just as
     * "1,2" does.
     */
    public boolean isOrderInShop() {
        return orderType.contains(String.valueOf(1));
    }

    public boolean isOrderTakeOut() {
        return orderType.contains(String.valueOf(2));
    }

    public boolean isProductCombo() {
        return this.productType == 2;
    }

    public boolean isProductComboGroup() {
        return this.productType == 4;
    }

    /**
     * Both codes 1 and 12 count as a normal product; each other check matches a single code.
     */
    public boolean isProductNormal() {
        return this.productType == 1 || this.productType == 12;
    }

    public boolean isProductVirtual() {
        return this.productType == 3;
    }

    /**
     * Decides from the server-sent detailType alone, not from the lists that isComboNeedChoose
     * inspects, so the two can disagree.
     */
    public boolean needChoose() {
        return this.detailType == 1;
    }

    /**
     * Stores the given list reference without copying it, so later changes by the caller are
     * visible through getCombos.
     */
    public void setCombos(List<MxbcProduct> combos) {
        this.combos = combos;
    }

    /**
     * The argument is ignored, so getProductGroups still returns an empty list afterwards.
     */
    @Deprecated
    public void setProductGroups(List<ProductGroupsBean> productGroups) {
    }

    public void setDetailText(String detailText) {
        this.productDesc = detailText;
    }

    /**
     * Writes productPrice, which getFinalPrice reads back; originPrice is not touched.
     */
    public void setFinalPrice(int price) {
        this.productPrice = price;
    }

    public void setName(String name) {
        this.productName = name;
    }

    /**
     * Set this before calling any of the isOrder or isOnlyOrder checks.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPicture(String picture) {
        this.productLogo = picture;
    }

    public void setPid(String pid) {
        this.productId = pid;
    }

    /**
     * The deprecated setters here and below drop their argument, so the matching getters keep
     * returning empty values.
     */
    @Deprecated
    public void setSkuId(String skuId) {
    }

    @Deprecated
    public void setSkuListIds(List<String> skuListIds) {
    }

    @Deprecated
    public void setSpuId(String spuId) {
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setStatus(int status) {
        this.productStatus = status;
    }

    public void setType(int type) {
        this.productType = type;
    }

    /**
     * Returns true when the price can vary with a choice, that is, when there is any cup, any spec
     * group, or the product is a combo (2) or combo group (4). Attribute groups alone do not
     * count, unlike in isComboNeedChoose. For example, with no cups, no specs, two attribute
     * groups and type 1, this returns false.
     */
    public boolean showMorePrice() {
        if (!(this.cups == null || this.cups.isEmpty())) {
            return true;
        }
        if (!(this.productSpecs == null || this.productSpecs.isEmpty()) || isProductCombo() || isProductComboGroup()) {
            return true;
        }
        return false;
    }

    /**
     * The three status checks are exclusive; an unset status of 0 makes all three false.
     */
    public boolean statusNormal() {
        return this.productStatus == 1;
    }

    public boolean statusPullDown() {
        return this.productStatus == 2;
    }

    public boolean statusSoldOut() {
        return this.productStatus == 3;
    }

    /**
     * 优惠券信息
     */
    @Deprecated
    public static class CouponInfoVoBean implements Serializable {

        /**
         * Private fields with plain getters and setters; getCouponInfoVos never returns instances
         * of this class.
         */
        private static final long serialVersionUID = -7142964614220946651L;

        private String activityCode;
        private String activityName;
        private int couponNumber;
        private String couponPicture;
        private int effective;
        private String endTime;
        private int fromDayEffective;
        private int minAmout;
        private double percentDiscount;
        private int priceOriginal;
        private String startTime;
        private String thresholdDesc;
        private int type;

        public String getActivityCode() {
            return activityCode;
        }

        public String getActivityName() {
            return activityName;
        }

        public int getCouponNumber() {
            return couponNumber;
        }

        public String getCouponPicture() {
            return couponPicture;
        }

        public int getEffective() {
            return effective;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getFromDayEffective() {
            return fromDayEffective;
        }

        public int getMinAmout() {
            return minAmout;
        }

        public double getPercentDiscount() {
            return percentDiscount;
        }

        public int getPriceOriginal() {
            return priceOriginal;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getThresholdDesc() {
            return thresholdDesc;
        }

        public int getType() {
            return type;
        }

        public void setActivityCode(String activityCode) {
            this.activityCode = activityCode;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setCouponNumber(int couponNumber) {
            this.couponNumber = couponNumber;
        }

        public void setCouponPicture(String couponPicture) {
            this.couponPicture = couponPicture;
        }

        public void setEffective(int effective) {
            this.effective = effective;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setFromDayEffective(int fromDayEffective) {
            this.fromDayEffective = fromDayEffective;
        }

        public void setMinAmout(int minAmout) {
            this.minAmout = minAmout;
        }

        public void setPercentDiscount(double percentDiscount) {
            this.percentDiscount = percentDiscount;
        }

        public void setPriceOriginal(int priceOriginal) {
            this.priceOriginal = priceOriginal;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setThresholdDesc(String thresholdDesc) {
            this.thresholdDesc = thresholdDesc;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 礼包信息
     */
    public static class MenuProductGiftPackVo implements Serializable {
        private static final long serialVersionUID = -4339005010234081718L;

        /**
         * Coupon rules carried by the gift pack, each a MenuCouponRuleVo; no method in this class
         * reads or checks them.
         */
        public List<MenuCouponRuleVo> couponRule;
        public String giftPackId;
        public int giftPackMaxDiscountAmountShow;
        public String giftPackName;
        public int giftPackScene;
        public int giftPackType;
        public String gpCode;
        public String remark;

        /**
         * 礼包内优惠券规则
         */
        public static class MenuCouponRuleVo implements Serializable {
            private static final long serialVersionUID = 3235667643830863116L;

            public String amountDesc;
            public int couponAmountShow;
            public int couponDiscount;
            public String couponRuleId;
            public String couponRuleName;
            public int couponType;
            public int delayDays;
            public int enableAmountShow;
            public String endTime;
            public double maxDiscountAmountShow;
            public int sendNum;
            public String startTime;
            public int vaildDays;
            public int validType;
        }
    }


    /**
     * sku名单规格信息
     */
    @Deprecated
    public static class SpecificationGroupListBean implements Serializable, GoodsAttributeGroup {
        private static final long serialVersionUID = 2770072869565702892L;

        private String specId;
        private String specName;
        private List<SpecValueVosBean> specValueVos;

        public String getSpecId() {
            return specId;
        }

        public String getSpecName() {
            return specName;
        }

        public List<SpecValueVosBean> getSpecValueVos() {
            return specValueVos;
        }

        public void setSpecId(String specId) {
            this.specId = specId;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public void setSpecValueVos(List<SpecValueVosBean> specValueVos) {
            this.specValueVos = specValueVos;
        }

        @Override
        public String getAttributeGroup() {
            return this.specName;
        }

        @Override
        public List<GoodsAttribute> getGoodsAttributes() {
            // Copies specValueVos into a new list, which also widens its element type to
            // GoodsAttribute. The copy constructor needs specValueVos to be non-null and keeps the
            // same element objects.
            return new ArrayList<>(this.specValueVos);
        }

        @Override
        public boolean isMulti() {
            // Always single choice, unlike ProductSpecsBean, which reads multiSelect.
            return false;
        }

        @Deprecated
        public static class SpecValueVosBean implements Serializable, GoodsAttribute {
            private static final long serialVersionUID = -1829302406190316534L;

            private String specId;
            private String specValueId;
            private String specValueName;

            public String getSpecId() {
                return specId;
            }

            public String getSpecValueId() {
                return specValueId;
            }

            public String getSpecValueName() {
                return specValueName;
            }

            public void setSpecId(String specId) {
                this.specId = specId;
            }

            public void setSpecValueId(String specValueId) {
                this.specValueId = specValueId;
            }

            public void setSpecValueName(String specValueName) {
                this.specValueName = specValueName;
            }

            @Override
            public String getAttributeValue() {
                // The display value is the value name and the id is specValueId, so specId plays
                // no part in the GoodsAttribute view.
                return this.specValueName;
            }

            @Override
            public String getAttributeId() {
                return this.specValueId;
            }

            @Override
            public CornerTag getCornerTag() {
                // Spec values carry no corner tag, so null is returned.
                return null;
            }
        }
    }

    /**
     * sku列表
     */
    public static class SkuListBean implements Serializable {
        private static final long serialVersionUID = -848536670922438494L;

        private String skuId;
        private String skuName;
        private int status;
        private String statusDesc;
        private int originalPrice;
        private int finalPrice;
        private int riseSell;
        private List<String> specValueId;
        private List<AdditionalProductBean> additionalProductGroup;

        public List<AdditionalProductBean> getAdditionalProductGroup() {
            return additionalProductGroup;
        }

        public int getFinalPrice() {
            return finalPrice;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public int getRiseSell() {
            return riseSell;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public List<String> getSpecValueId() {
            return specValueId;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setAdditionalProductGroup(List<AdditionalProductBean> additionalProductGroup) {
            this.additionalProductGroup = additionalProductGroup;
        }

        public void setFinalPrice(int finalPrice) {
            this.finalPrice = finalPrice;
        }

        public void setOriginalPrice(int originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setRiseSell(int riseSell) {
            this.riseSell = riseSell;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public void setSpecValueId(List<String> specValueId) {
            this.specValueId = specValueId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public static class AdditionalProductBean implements Serializable, GoodsAttributeGroup {
            private static final long serialVersionUID = -43866605628927472L;

            private String name;
            private List<GroupDetailBean> groupDetail;

            public List<GroupDetailBean> getGroupDetail() {
                return groupDetail;
            }

            public String getName() {
                return name;
            }

            public void setGroupDetail(List<GroupDetailBean> groupDetail) {
                this.groupDetail = groupDetail;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public String getAttributeGroup() {
                return this.name;
            }

            @Override
            public List<GoodsAttribute> getGoodsAttributes() {
                // Copies groupDetail into a new list typed as GoodsAttribute; groupDetail must be
                // non-null and its elements are shared with the copy.
                return new ArrayList<>(this.groupDetail);
            }

            @Override
            public boolean isMulti() {
                return false;
            }

            public static class GroupDetailBean implements Serializable, GoodsAttribute {
                private static final long serialVersionUID = -8764708279551976081L;

                private String productId;
                private String productName;
                private int productFinalPrice;
                private int qty;

                public int getProductFinalPrice() {
                    return productFinalPrice;
                }

                public String getProductId() {
                    return productId;
                }

                public String getProductName() {
                    return productName;
                }

                public int getQty() {
                    return qty;
                }

                public void setProductFinalPrice(int productFinalPrice) {
                    this.productFinalPrice = productFinalPrice;
                }

                public void setProductId(String productId) {
                    this.productId = productId;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public void setQty(int qty) {
                    this.qty = qty;
                }

                @Override
                public String getAttributeValue() {
                    // Joins name and quantity with *, so productName "Tea" with qty 3 gives
                    // "Tea*3". A null name prints as the text null through string concatenation.
                    return this.productName + "*" + this.qty;
                }

                @Override
                public String getAttributeId() {
                    // Returns null, so these entries carry no attribute id and only the display
                    // value tells them apart.
                    return null;
                }

                @Override
                public CornerTag getCornerTag() {
                    return null;
                }
            }
        }
    }



    /**
     * 规格组
     */
    public static class ProductSpecsBean implements GoodsAttributeGroup, Serializable {
        private static final long serialVersionUID = 1198518574203401835L;

        public String specId;
        public String specName;
        public int multiSelect;
        public int maxSelect;
        public int minSelect;
        public List<SpecsBean> specs;

        public static class SpecsBean implements GoodsAttribute, Serializable {
            private static final long serialVersionUID = -7601427609086967271L;

            public String specId;
            public String specName;
            public int selectAmount;
            public int specPrice;
            public CornerTag cornerTag;


            @Override
            public String getAttributeId() {
                return specId;
            }

            @Override
            public String getAttributeValue() {
                // Joins name and selected amount with *, so specName "Pearl" with selectAmount 2
                // gives "Pearl*2". CupBean and ProductAttrsBean show the name alone.
                return specName + "*" + selectAmount;
            }

            @Override
            public CornerTag getCornerTag() {
                return cornerTag;
            }
        }

        @Override
        public String getAttributeGroup() {
            return specName;
        }

        @Override
        public List<GoodsAttribute> getGoodsAttributes() {
            // Copies specs into a new list of GoodsAttribute, which needs specs to be non-null;
            // the elements are shared, not cloned.
            return new ArrayList<>(this.specs);
        }

        @Override
        public boolean isMulti() {
            // Only a multiSelect of 1 marks the group as multi-select; any other value, including
            // an unset 0, is single choice. maxSelect and minSelect are stored but not checked
            // here.
            return multiSelect == 1;
        }
    }


    /**
     * 属性组
     */
    public static class ProductAttrsBeanX implements GoodsAttributeGroup, Serializable {
        private static final long serialVersionUID = 6565826747030851727L;

        public String attributeId;
        public String attributeName;
        public List<ProductAttrsBean> productAttrs;

        public static class ProductAttrsBean implements GoodsAttribute, Serializable {
            private static final long serialVersionUID = -3397087677743162430L;

            public String attributeId;
            public String attributeName;
            public List<String> mutexAttrs;
            public CornerTag cornerTag;

            /**
             * Returns true only for a non-null list with at least one entry.
             */
            public boolean hasMutexAttrs() {
                return mutexAttrs != null && mutexAttrs.size() > 0;
            }

            @Override
            public String getAttributeId() {
                return attributeId;
            }

            @Override
            public String getAttributeValue() {
                return attributeName;
            }

            @Override
            public CornerTag getCornerTag() {
                return cornerTag;
            }


        }

        @Override
        public String getAttributeGroup() {
            return this.attributeName;
        }

        @Override
        public List<GoodsAttribute> getGoodsAttributes() {
            // Copies productAttrs into a new list typed as GoodsAttribute; productAttrs must be
            // non-null.
            return new ArrayList<>(this.productAttrs);
        }

        @Override
        public boolean isMulti() {
            // Attribute groups always report single choice.
            return false;
        }
    }

    /**
     * 杯型
     */
    public static class CupBean implements GoodsAttribute, Serializable {
        private static final long serialVersionUID = -1556481063454979635L;

        public String specId;
        public String specName;
        public int specPrice;
        /**
         * Read by MxbcProduct.hasCupsLabel, where one non-empty list is enough to return true.
         */
        public List<String> promotionLabels;
        public CornerTag cornerTag;


        @Override
        public String getAttributeId() {
            return specId;
        }

        @Override
        public String getAttributeValue() {
            // The display value is the cup name alone; specPrice is not added to it.
            return specName;
        }

        @Override
        public CornerTag getCornerTag() {
            return this.cornerTag;
        }


    }

    /**
     * 组合商品 组
     */
    public static class ProductGroupsBean implements Serializable, GoodsAttributeGroup {

        private static final long serialVersionUID = -8369504906772247453L;

        private String name;
        private List<GroupDetailBean> groupDetail;

        public List<GroupDetailBean> getGroupDetail() {
            return groupDetail;
        }

        public String getName() {
            return name;
        }

        public void setGroupDetail(List<GroupDetailBean> groupDetail) {
            this.groupDetail = groupDetail;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getAttributeGroup() {
            return this.name;
        }

        @Override
        public List<GoodsAttribute> getGoodsAttributes() {
            // Copies groupDetail into a new list of GoodsAttribute; groupDetail must be non-null.
            return new ArrayList<>(this.groupDetail);
        }

        @Override
        public boolean isMulti() {
            return false;
        }

        public static class GroupDetailBean implements Serializable, GoodsAttribute {

            private static final long serialVersionUID = -575762344766332705L;

            private String groupId;
            private String productId;
            private String productName;
            private int status;
            private String statusDesc;
            private int productPrice;
            private int productFinalPrice;
            private int sequence;

            public String getGroupId() {
                return groupId;
            }

            public int getProductFinalPrice() {
                return productFinalPrice;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public int getProductPrice() {
                return productPrice;
            }

            public int getSequence() {
                return sequence;
            }

            public int getStatus() {
                return status;
            }

            public String getStatusDesc() {
                return statusDesc;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public void setProductFinalPrice(int productFinalPrice) {
                this.productFinalPrice = productFinalPrice;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setProductPrice(int productPrice) {
                this.productPrice = productPrice;
            }

            public void setSequence(int sequence) {
                this.sequence = sequence;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStatusDesc(String statusDesc) {
                this.statusDesc = statusDesc;
            }

            @Override
            public String getAttributeValue() {
                // Shows only the product name, without quantity or price, unlike the SKU group
                // detail, which appends *qty.
                return this.productName;
            }

            @Override
            public String getAttributeId() {
                // These entries carry no attribute id or corner tag; both methods return null.
                return null;
            }

            @Override
            public CornerTag getCornerTag() {
                return null;
            }
        }
    }
}
