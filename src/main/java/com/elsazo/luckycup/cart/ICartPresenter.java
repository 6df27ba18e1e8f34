/*
 * Declares the cart actions a view can ask its presenter for: picking the cart lines that belong
 * to one product id, stepping a line's quantity up or down, setting a product's count, adding a
 * combo with its chosen products, repricing for a shop and order type, going to checkout and
 * clearing the cart.
 */
package com.elsazo.luckycup.cart;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.model.item.CartProductItem;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

public interface ICartPresenter extends BasePresenter {
    // 筛选选购商品
    List<CartProductItem> filterCartItems(@NonNull List<IItem> items, @NonNull String productId);

    // 减少购物车商品
    void decreaseCartProduct(@NonNull CartProductItem cartProductItem);

    // 更新商品数量
    void updateProductCount(@NonNull ProductItem productItem, int count);

    // 添加组合商品
    void addComboToCart(ProductItem item, List<ProductItem> list);

    // 更新合计价格
    void updatePrice(@NonNull ShopInfo shop, int orderType);

    /**
     * Counterpart of decreaseCartProduct; it takes the same non-null cart item type.
     */
    void increaseCartProduct(@NonNull CartProductItem product);

    // 去结算
    void confirmOrder();

    // 清空购物车
    void clearCart();
}
