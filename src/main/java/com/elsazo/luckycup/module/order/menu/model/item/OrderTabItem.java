/*
 * Describes one category tab as an IItem row: display text, code, image, a resource id and an
 * optional CornerTag, plus a product count that is set apart from the constructor. It reports
 * group code 0 and item code 0, whereas CartProductItem, ProductItem and the market items report
 * group 3. Every field has a plain getter and setter with no validation, so null text, code, image
 * or tag pass through unchanged.
 */
package com.elsazo.luckycup.module.order.menu.model.item;

import com.elsazo.luckycup.module.order.menu.model.CornerTag;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * <p>
 * 订单-分类实体
 */
public class OrderTabItem implements IItem, Serializable {
    private static final long serialVersionUID = 4539023629908472503L;

    private int resId;
    private String tabText;
    private String tabCode;
    /**
     * The constructor does not set it, so it stays 0 until setProductCount is called.
     */
    private int productCount;
    private CornerTag cornerTag;
    private String image;

    public OrderTabItem(int resId, String tabText, String tabCode, String image, CornerTag cornerTag) {
        this.resId = resId;
        this.tabText = tabText;
        this.tabCode = tabCode;
        this.image = image;
        this.cornerTag = cornerTag;
    }

    public CornerTag getCornerTag() {
        return cornerTag;
    }

    public String getImage() {
        return image;
    }

    public int getProductCount() {
        return productCount;
    }

    public int getResId() {
        return resId;
    }

    public String getTabCode() {
        return tabCode;
    }

    public String getTabText() {
        return tabText;
    }

    public void setCornerTag(CornerTag cornerTag) {
        this.cornerTag = cornerTag;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    @Override
    public int getDataGroupType() {
        return 0;
    }

    @Override
    public int getDataItemType() {
        return 0;
    }
}
