/*
 * Serializable holder for a product's detail image list, its material and price description texts,
 * and an optional saved custom taste.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.model;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {
    private static final long serialVersionUID = 2783424624312962466L;
    public List<String> detailImages;
    public String materialDesc;
    public String priceDesc;
    public FavouriteTasteParam customTaste;
}
