/*
 * A product entry inside a combo group that also carries a group id, a cup id and a flag marking
 * it as the group's last entry. It adds up the price of its chosen specs and builds an identity
 * key that includes the cup.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.model;

import android.text.TextUtils;

import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;

import java.util.List;

public class ComboGroupProductItem extends ProductItem {
    private static final long serialVersionUID = 6135016430507355496L;
    /**
     * Starts false, so an item is treated as not the last in its group until this is set.
     */
    private boolean groupLast = false;
    private String groupId;
    private String cupId;

    public String getCupId() {
        return cupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isGroupLast() {
        return groupLast;
    }

    public void setGroupLast(boolean groupLast) {
        this.groupLast = groupLast;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setCupId(String cupId) {
        this.cupId = cupId;
    }

    /**
     * Sums specPrice times the selected amount over the chosen attributes that are specs, ignoring
     * every other attribute type; an empty list gives 0.
     */
    public int getSpecPrice(){
        int price = 0;
        List<GoodsAttribute> attributes = getChooseAttributes();
        if (!attributes.isEmpty()) {
            for (GoodsAttribute attribute:attributes) {
                if (attribute instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                    MxbcProduct.ProductSpecsBean.SpecsBean spec = (MxbcProduct.ProductSpecsBean.SpecsBean) attribute;
                    // An amount of zero or less counts as one, so a spec priced 200 with amount 0
                    // adds 200, and with amount 3 adds 600.
                    int count = spec.selectAmount <= 0 ? 1 : spec.selectAmount;
                    price += spec.specPrice * count;
                }
            }
        }
        return price;
    }

    @Override
    public int getDataItemType() {
        return 48;
    }


    /*
     * 可唯一标识商品
     * @return 标志
     */
    @Override
    public String getUUID() {
        // With a null or empty cupId the parent key is returned unchanged; otherwise "-" and the
        // cup id are appended, so the same product in different cups gets a distinct key.
        if (TextUtils.isEmpty(cupId)) {
            return super.getUUID();
        }
        return super.getUUID() + "-" + cupId;
    }
}
