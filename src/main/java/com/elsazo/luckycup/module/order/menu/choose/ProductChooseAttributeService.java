/*
 * Contract for running one product's attribute selection on its own screen. A choose call
 * registers a SelectHolder under the product id and opens a screen. That screen reads the holder
 * back with getSelectHolder and ends the selection with chooseCancel, chooseDone or
 * chooseComboDone. getRecommendAttribute separately picks a default attribute from a group.
 */
package com.elsazo.luckycup.module.order.menu.choose;

import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.model.GoodsAttributeGroup;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.choose.single.model.FavouriteTasteParam;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.service.IService;

import java.util.List;

public interface ProductChooseAttributeService extends IService {

    SelectHolder getSelectHolder(String productId);

    void chooseProductAttribute(ShopInfo cart, ProductItem item, ChooseCallback callback);

    /**
     * @param autoChoose 是否是自动添加
     */
    void chooseComboProductAttribute(ShopInfo cart, ProductItem item, boolean autoChoose, ChooseCallback callback);

    void chooseCancel(String productId);

    void chooseDone(String productId);

    void chooseComboDone(String productId, List<ProductItem> itemList);

    /**
     * 有 favouriteParam 时由其选择默认的属性
     */
    GoodsAttribute getRecommendAttribute(FavouriteTasteParam favouriteParam, GoodsAttributeGroup group);

    /**
     * Bundles the cart, the item being configured and the caller's callback for one pending
     * selection. Its fields are package-private, so the service implementation reads item
     * directly.
     */
    class SelectHolder {
        ShopInfo cart;
        ProductItem item;
        ChooseCallback callback;

        public SelectHolder(ShopInfo cart, ProductItem item, ChooseCallback callback) {
            this.cart = cart;
            this.item = item;
            this.callback = callback;
        }

        public ChooseCallback getCallback() {
            return callback;
        }

        public ProductItem getItem() {
            return item;
        }

        public ShopInfo getCart() {
            return cart;
        }
    }
}
