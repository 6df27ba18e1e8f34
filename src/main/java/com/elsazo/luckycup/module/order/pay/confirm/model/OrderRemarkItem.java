/*
 * Adapter item for the remark and tableware row of the confirmation screen (item type 34). It
 * stores the order type, tableware choice and remark text, and turns the tableware choice into
 * display text that depends on whether the row is enabled.
 */
package com.elsazo.luckycup.module.order.pay.confirm.model;

import com.elsazo.luckycup.R;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ResourceUtils;

import java.io.Serializable;

public class OrderRemarkItem implements IItem, Serializable {

    private static final long serialVersionUID = -995525847373822184L;

    private int orderType; // 订单类型代码
    /**
     * getTablewareText treats 0 as wanting tableware and every other value as not wanting it.
     */
    private int tableware; // 是否要餐具
    private String remark; // 订单备注
    /**
     * Defaults to false, so the disabled wording is used until setEnable(true) is called.
     */
    private boolean enable;

    public int getOrderType() {
        return orderType;
    }

    public String getRemark() {
        return remark;
    }

    public int getTableware() {
        return tableware;
    }

    /**
     * Both branches return need_tableware for 0, so enable only changes the no-tableware text:
     * no_tableware when enabled and no_tableware_noicon when disabled.
     */
    public String getTablewareText() {
        if (enable) {
            return tableware == 0 ? ResourceUtils.getString(R.string.need_tableware) : ResourceUtils.getString(R.string.no_tableware);
        } else {
            return tableware == 0 ? ResourceUtils.getString(R.string.need_tableware) : ResourceUtils.getString(R.string.no_tableware_noicon);
        }

    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTableware(int tableware) {
        this.tableware = tableware;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 34;
    }
}
