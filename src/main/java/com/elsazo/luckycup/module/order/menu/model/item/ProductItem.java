/*
 * Wraps one MxbcProduct as an IItem row with group code 3, together with the ordering choices made
 * for it: order type, tab code, two chosen counts and the chosen attributes. getAttributeStr turns
 * the attributes into display text, and getDataItemType chooses item code 4 or 48. clone copies
 * the row while sharing its product and attribute list.
 */
package com.elsazo.luckycup.module.order.menu.model.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 产品实体
 */
public class ProductItem implements IItem, Serializable, Cloneable {
    private static final long serialVersionUID = -8765739115691126556L;

    private int orderType;
    private String tabCode;
    private int chooseNumber;
    private int chooseTypeNumber;
    private MxbcProduct product;
    /**
     * Starts empty, but the setter accepts null, which getAttributeStr tolerates.
     */
    private List<GoodsAttribute> chooseAttributes = new ArrayList<>();

    /**
     * @return 拼接好的属性字符串
     */
    public String getAttributeStr() {
        StringBuilder stringBuilder = new StringBuilder();
        if (chooseAttributes != null && !chooseAttributes.isEmpty()) {
            // Each value gets a '、' after it; for Large and Less ice the builder holds Large、Less
            // ice、 until the last character is cut.
            for (GoodsAttribute entity : chooseAttributes) {
                stringBuilder.append(entity.getAttributeValue());
                stringBuilder.append('、');
            }
        }
        // The length check skips the cut for a null or empty list, which then returns an empty
        // string.
        if (0 < stringBuilder.length()) stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public List<GoodsAttribute> getChooseAttributes() {
        return chooseAttributes;
    }

    public int getChooseNumber() {
        return chooseNumber;
    }

    public int getChooseTypeNumber() {
        return chooseTypeNumber;
    }

    @Override
    public int getDataItemType() {
        // Code 48 needs a combo or combo-group product with showStyle 2 and a non-empty
        // productImg; a plain product, a null product or a combo that fails either condition gives
        // 4.
        if (this.product != null && (this.product.isProductCombo() || product.isProductComboGroup())) {
            return product.showStyle == 2 && !TextUtils.isEmpty(product.productImg) ? 48 : 4;
        }
        return 4;
    }

    public int getOrderType() {
        return orderType;
    }

    public MxbcProduct getProduct() {
        return product;
    }

    public String getTabCode() {
        return tabCode;
    }

    public String getUUID() {
        return this.product != null ? this.product.productId : "";
    }

    public void setChooseAttributes(List<GoodsAttribute> chooseAttributes) {
        this.chooseAttributes = chooseAttributes;
    }

    public void setChooseNumber(int chooseNumber) {
        this.chooseNumber = chooseNumber;
    }

    public void setChooseTypeNumber(int chooseTypeNumber) {
        this.chooseTypeNumber = chooseTypeNumber;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setProduct(MxbcProduct product) {
        this.product = product;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    @NonNull
    @Override
    public ProductItem clone() {
        try {
            // super.clone copies fields shallowly, so the original and the clone share one
            // attribute list and one product; adding to one item's list changes the other's.
            ProductItem cloneItem = (ProductItem) super.clone();
            cloneItem.setChooseAttributes(this.chooseAttributes);
            cloneItem.setProduct(this.product);
            return cloneItem;
        } catch (CloneNotSupportedException e) {
            // This cannot be thrown because the class implements Cloneable; the catch only
            // satisfies the checked exception.
            throw new AssertionError();
        }
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }
}
