/*
 * List item wrapping one coupon rule from a product's gift pack, for display in the coupon-group
 * list.
 */
package com.elsazo.luckycup.module.order.menu.coupon.model;

import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class CouponGroupDetailItem implements Serializable, IItem {
    private static final long serialVersionUID = 6579424346287152400L;

    public MxbcProduct.MenuProductGiftPackVo.MenuCouponRuleVo menuCouponRuleVo;

    public CouponGroupDetailItem(MxbcProduct.MenuProductGiftPackVo.MenuCouponRuleVo coupon) {
        this.menuCouponRuleVo = coupon;
    }

    public MxbcProduct.MenuProductGiftPackVo.MenuCouponRuleVo getMenuCouponRuleVo() {
        return menuCouponRuleVo;
    }

    /**
     * Shares group type 3 with the head (14) and title (15) items; item type 17 marks it as a
     * detail row.
     */
    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 17;
    }
}
