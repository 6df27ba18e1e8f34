/*
 * Adapter item for the shop and pickup or delivery header of the confirmation screen (item type
 * 19). It holds consignee and address details, the take time, order, take and delivery type codes,
 * and the shop info.
 */
package com.elsazo.luckycup.module.order.pay.confirm.model;

import android.text.TextUtils;

import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.DateUtils;

import java.io.Serializable;

public class OrderShopItem implements IItem, Serializable {
    private static final long serialVersionUID = 3137362304458722888L;

    public String consigneeName; // 收货人名称
    public String mobilePhone;
    public String address; // 地址
    public String detailAddress; // 详细地址
    public String consigneeAddressId; // 地址 id
    public String takeTime; // 取货时间
    /**
     * takeType and orderType start at 1 and deliveryType at 0 until a caller overwrites them.
     */
    public int takeType = 1;
    public int orderType = 1;
    public int deliveryType= 0; // 配送方式
    public boolean isRemainPay = false;

    private ShopInfo mxbcShop;

    public ShopInfo getMxbcShop() {
        return mxbcShop;
    }

    /**
     * Returns false for a null or empty takeTime. Otherwise it is true only when the time parsed
     * from takeTime is earlier than the current server time.
     */
    public boolean isOverTakeTime() {
        return !TextUtils.isEmpty(takeTime) && DateUtils.parseTime(takeTime) < ServerTime.currentServerTime();
    }

    public void setMxbcShop(ShopInfo mxbcShop) {
        this.mxbcShop = mxbcShop;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 19;
    }
}
