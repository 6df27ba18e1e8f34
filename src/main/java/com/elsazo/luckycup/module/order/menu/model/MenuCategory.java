/*
 * Serializable menu category holding a type, icon, sale name, corner tag, an ad image and link,
 * and its products. Getters and setters cover only the type, icon, name and products; the tag and
 * ad fields are reached directly.
 */
package com.elsazo.luckycup.module.order.menu.model;

import java.io.Serializable;
import java.util.List;

public class MenuCategory implements Serializable {

    private static final long serialVersionUID = 2689474082720358017L;

    public int categoryType;
    public String categoryIcon;
    public String categoryNameSale;
    public CornerTag cornerTag;

    public String adImage;
    public String adLink;

    public List<MxbcProduct> products;

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public String getCategoryNameSale() {
        return categoryNameSale;
    }

    public int getCategoryType() {
        return categoryType;
    }

    /**
     * Returns the stored list reference, not a copy, so changes made through it alter this
     * category; it is null until set.
     */
    public List<MxbcProduct> getProducts() {
        return products;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryNameSale(String categoryNameSale) {
        this.categoryNameSale = categoryNameSale;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setProducts(List<MxbcProduct> products) {
        this.products = products;
    }
}
