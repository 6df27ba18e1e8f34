/*
 * Serializable set of public fields that describes one product to add to the cart.
 * comboProductDetail nests further AddCartParam objects, so each part of a combo is described in
 * the same shape as the top-level product.
 */
package com.elsazo.luckycup.module.order.menu.param;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AddCartParam implements Serializable {

    private static final long serialVersionUID = -1684314592686299449L;
    public String productId;
    public int productAmount;
    public String cupId;
    public String customerId;
    public String shopId;
    public String consigneeAddressId;
    public String productCouponId;
    public String modifiedTime;

    public List<String> attributeIds;
    /**
     * Each spec entry is a free-form map, not a typed object.
     */
    public List<Map<String, Object>> specIds;
    public List<AddCartParam> comboProductDetail;
    public String groupId;

}
