package com.elsazo.luckycup.module.main.fragment.home.model;

import com.elsazo.mxadapter.base.IItem;

import java.util.List;

/**
 * Hot-sale card of the home list (group 1, type 7): the hot products, five per pager page.
 */
public class HomeHotSaleItem implements IItem {

    /**
     * Null until the presenter sets it; the card is listed only when it is non-empty.
     */
    private List<HotProduct> hotProductList;

    public List<HotProduct> getHotProductList() {
        return hotProductList;
    }

    public void setHotProductList(List<HotProduct> hotProductList) {
        this.hotProductList = hotProductList;
    }

    @Override
    public int getDataGroupType() {
        return 1;
    }

    @Override
    public int getDataItemType() {
        return 7;
    }
}
