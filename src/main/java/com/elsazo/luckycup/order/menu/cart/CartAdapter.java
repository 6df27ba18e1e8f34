/*
 * Adapter for cart rows that registers CartProductDelegate for product items and listens to its
 * own item events, turning the delegate's event codes into calls on one CartListener.
 */
package com.elsazo.luckycup.order.menu.cart;

import android.content.Context;

import com.elsazo.luckycup.module.order.menu.model.item.CartProductItem;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;
import java.util.Map;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

public class CartAdapter extends ItemAdapter<IItem> implements ItemEventListener {
    private CartAdapter.CartListener cartListener;

    public CartAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new CartProductDelegate());
        // The adapter is an ItemEventListener, not a CartListener, so this registers it for item
        // events and leaves cartListener unset.
        setListener(this);
    }

    @Override
    public void onItemEvent(int eventType, IItem item, int position, Map<String, Object> map) {
        // Events are dropped until a CartListener is set.
        if (this.cartListener == null) {
            return;
        }
        // Only cart product rows are forwarded; other item types and other event codes are
        // ignored.
        if (item instanceof CartProductItem) {
            switch (eventType) {
                // 减少数量
                case 6:
                    this.cartListener.onItemDecrease((CartProductItem) item);
                    break;
                // 增加数量
                case 7:
                    // Increase also passes the adapter position; decrease passes only the item.
                    this.cartListener.onItemIncrease((CartProductItem) item, position);
                    break;
            }
        }
    }

    public void setListener(CartListener listener) {
        this.cartListener = listener;
    }

    public interface CartListener {
        // 购物车数量改变
        void onItemIncrease(CartProductItem item, int position);

        // 购物车删除变化
        void onItemDecrease(CartProductItem item);
    }
}
