/*
 * Groups the ids of an order's customer, shop and delivery address with its order type and a list
 * of products that are now invalid, and also serves as a list item.
 */
package com.elsazo.luckycup.module.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

public class OneMoreinfo implements IItem, Serializable {
    /**
     * 下单用户userId
     */
    public String customerId;
    /**
     * 下单门店id
     */
    public String shopId;
    /**
     * 无效商品列表
     */
    public List<InvalidProduct> invalidProductList;
    /**
     * 订单类型
     */
    public int orderType;
    /**
     * 下单地址id
     */
    public String consigneeAddressId;

    /**
     * Returns the fixed values 3 and 38 for every instance, so all such rows share one list item
     * type.
     */
    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 38;
    }

    public static class InvalidProduct implements Serializable {
        /**
         * 商品id
         */
        public String productId;
        /**
         * 商品名称
         */
        public String productName;
        /**
         * 商品状态
         * 2 已下架
         * 3 已售罄
         * 4 已失效
         */
        public int productStatus;
        /**
         * 商品数量
         */
        public int productAmount;

        /**
         * Maps the status code to its label; any code other than 2, 3 or 4, for example 1, gives
         * an empty string.
         */
        public String getStatus() {
            if (productStatus == 2) {
                return "已下架";
            } else if (productStatus == 3) {
                return "已售罄";
            } else if (productStatus == 4) {
                return "已失效";
            } else {
                return "";
            }
        }
    }
}
