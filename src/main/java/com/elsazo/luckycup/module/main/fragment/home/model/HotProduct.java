/*
 * Group 0, item type 0 product entry with id, name, logo URL, price and sort index, each read and
 * written through plain accessors; no other item type here uses group 0.
 */
package com.elsazo.luckycup.module.main.fragment.home.model;

import com.elsazo.mxadapter.base.IItem;

public class HotProduct implements IItem {
    /**
     * Each field starts with a preset value, so an instance used without any setter still has an
     * id, name, logo and price.
     */
    private String productId = "1710109587832725505";
    private String productName = "测试商品";
    private String productLogo =
            "https://oss.shop.example/oss/product/20230307/bad383ca2bfb4a93b94f5e7936f284c7.jpg";
    /**
     * Stored as a plain int, and this class applies no unit or scaling to it.
     */
    private int productPrice = 270;
    /**
     * Every new instance starts at 0, so two instances tie on this value until setSortIndex gives
     * them different ones.
     */
    private int sortIndex = 0;

    public String getProductId() {
        return productId;
    }

    public String getProductLogo() {
        return productLogo;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductLogo(String productLogo) {
        this.productLogo = productLogo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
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
