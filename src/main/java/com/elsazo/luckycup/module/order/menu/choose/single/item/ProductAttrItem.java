/*
 * Holds the attribute row's state: product id and prices, the groups on offer, the current
 * selection, the saved custom taste and the goods label. The attribute delegate writes the
 * selection and label back on every pick. The price getters and getAttributeStr derive their
 * results from that selection.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.item;

import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.model.GoodsAttributeGroup;
import com.elsazo.luckycup.module.order.menu.choose.single.model.FavouriteTasteParam;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @comment 商品属性item
 **/
public class ProductAttrItem implements IItem, Serializable {

    private static final long serialVersionUID = -2501157656578661759L;

    /**
     * 主键id
     */
    public String productId;

    /**
     * 商品属性
     */
    public List<GoodsAttributeGroup> productAttributeGroups;

    /**
     * 商品价格，不包含加价属性价格
     */
    public int productPrice;

    /**
     * 商品原价
     */
    public int originPrice;

    /**
     * 用户选择的属性
     */
    public List<GoodsAttribute> selectAttributes = new ArrayList<>();

    /**
     * 用户定制的口味
     */
    public FavouriteTasteParam customTaste;

    /**
     * 商品标签
     */
    public String goodsLabel = "";

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 10;
    }

    /**
     * 所有属性的字符串
     */
    public String getAttributeStr() {
        // Joins the selected attributes' values with '/', e.g. values A and B give "A/B"; a null
        // or empty selection gives "".
        List<String> allAttributeStr = new ArrayList<>();
        if (selectAttributes != null && !selectAttributes.isEmpty()) {
            for (GoodsAttribute selectAttribute : selectAttributes) {
                allAttributeStr.add(selectAttribute.getAttributeValue());
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String attr : allAttributeStr) {
            builder.append(attr).append('/');
        }
        // Drops the trailing '/' left by the loop.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 按原价计算的总价格，选了杯型时以杯型价格代替商品原价
     */
    public int getOriginProductPrice() {
        // A cup's price replaces the base price instead of adding to it. Each spec adds its price
        // times its amount, and an amount of 0 or less counts as 1. E.g. a cup at 1500 and a spec
        // at 200 with amount 0 give 1700, ignoring originPrice; with no cup, originPrice 1200 plus
        // that spec gives 1400.
        int price = 0;
        boolean hasCup = false;
        // Unlike getAttributeStr, this loop has no null check, so selectAttributes must not be
        // null.
        for (GoodsAttribute attr : selectAttributes) {
            if (attr instanceof MxbcProduct.CupBean) {
                price += ((MxbcProduct.CupBean) attr).specPrice;
                hasCup = true;
            } else if (attr instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                MxbcProduct.ProductSpecsBean.SpecsBean spec = (MxbcProduct.ProductSpecsBean.SpecsBean) attr;
                price += spec.specPrice * (spec.selectAmount > 0 ? spec.selectAmount : 1);
            }
        }
        if (!hasCup) {
            price += originPrice;
        }
        return price;
    }

    /**
     * 按售价计算的总价格，选了杯型时以杯型价格代替商品价格
     */
    public int getProductPrice() {
        // Same sum as getOriginProductPrice, but productPrice is the base used when no cup is
        // selected.
        int price = 0;
        boolean hasCup = false;
        for (GoodsAttribute attr : selectAttributes) {
            if (attr instanceof MxbcProduct.CupBean) {
                price += ((MxbcProduct.CupBean) attr).specPrice;
                hasCup = true;
            } else if (attr instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                MxbcProduct.ProductSpecsBean.SpecsBean spec = (MxbcProduct.ProductSpecsBean.SpecsBean) attr;
                price += spec.specPrice * (spec.selectAmount > 0 ? spec.selectAmount : 1);
            }
        }
        if (!hasCup) {
            price += productPrice;
        }
        return price;
    }

    public void setGoodsLabel(String goodsLabel) {
        this.goodsLabel = goodsLabel;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setSelectAttributes(List<GoodsAttribute> selectAttributes) {
        // Keeps the given list itself, not a copy, so later changes to that list show up in the
        // prices.
        this.selectAttributes = selectAttributes;
    }
}
