/*
 * Carries six independent yes/no flags about what a user has done: added a product, set
 * consignment or take-out addresses, ordered, paid and searched. It is Serializable, so it can be
 * passed whole between components. A new instance has every flag false until a setter changes it,
 * and no flag depends on another.
 */
package com.elsazo.luckycup.module.settings.model;

import java.io.Serializable;

public class UserBehaviorInfo implements Serializable {
    private boolean addProduct;
    private boolean consignAddress;
    private boolean order;
    private boolean pay;
    private boolean searchShopOrProduct;
    private boolean takeOutAddress;

    public boolean isAddProduct() {
        return addProduct;
    }

    public boolean isConsignAddress() {
        return consignAddress;
    }

    public boolean isOrder() {
        return order;
    }

    public boolean isPay() {
        return pay;
    }

    public boolean isSearchShopOrProduct() {
        return searchShopOrProduct;
    }

    public boolean isTakeOutAddress() {
        return takeOutAddress;
    }

    public void setAddProduct(boolean addProduct) {
        this.addProduct = addProduct;
    }

    public void setConsignAddress(boolean consignAddress) {
        this.consignAddress = consignAddress;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public void setSearchShopOrProduct(boolean searchShopOrProduct) {
        this.searchShopOrProduct = searchShopOrProduct;
    }

    public void setTakeOutAddress(boolean takeOutAddress) {
        this.takeOutAddress = takeOutAddress;
    }
}
