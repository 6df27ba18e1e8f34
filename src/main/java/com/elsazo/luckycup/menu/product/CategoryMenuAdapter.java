/*
 * Builds the menu list adapter on StickyHeaderAdapter and registers the delegates for titles,
 * category banners, products, combo groups and the sold-out block. It then turns their numeric
 * item events into typed MenuClickListener callbacks. Delegates call notifyListener with an event
 * code, and onItemEvent casts the item to the model that code implies and forwards it with the
 * position. Callers install their handler with setListener(MenuClickListener); until they do,
 * every event is dropped.
 */
package com.elsazo.luckycup.menu.product;

import android.content.Context;

import com.elsazo.luckycup.module.common.decoration.StickyHeaderAdapter;
import com.elsazo.luckycup.module.order.menu.model.item.OrderCategoryImgItem;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

public class CategoryMenuAdapter extends StickyHeaderAdapter<IItem> implements ItemEventListener {

    private MenuClickListener menuClickListener;

    public CategoryMenuAdapter(Context context, List<IItem> items) {
        super(context, items);

        registerItemType(new TitleDelegate());
        registerItemType(new CategoryImgDelegate());
        registerItemType(new MenuProductDelegate());
        registerItemType(new ProductComboGroupDelegate());
        registerItemType(new SoldOutDelegate());

        // The adapter is an ItemEventListener, not a MenuClickListener, so this call resolves to
        // the inherited setListener overload rather than the one below. It registers onItemEvent
        // to receive the codes the delegates raise.
        setListener(this);
    }

    public void setListener(MenuClickListener listener) {
        this.menuClickListener = listener;
    }


    @Override
    public void onItemEvent(int eventType, IItem item, int position, Map<String, Object> payload) {
        // The field is read once into a local so that the null check and the dispatch use the same
        // reference.
        MenuClickListener listener = menuClickListener;

        if (listener == null) {
            return;
        }
        // Dispatch click events raised by the item delegates
        switch (eventType) {
            case 1:
                // Only code 1 casts to OrderCategoryImgItem and drops the position. Codes 2 to 8
                // cast to ProductItem, so each code must arrive with the matching model, or the
                // cast throws ClassCastException. Unknown codes fall to default and are ignored.
                listener.onCategoryImageClick((OrderCategoryImgItem) item);
                break;
            case 2:
                listener.onComboClick((ProductItem) item, position);
                break;
            case 3:
                listener.onComboGroupClick((ProductItem) item, position);
                break;
            case 4:
                listener.onCouponClick((ProductItem) item, position);
                break;
            case 5:
                listener.onSpecClick((ProductItem) item, position);
                break;
            case 6:
                listener.onMinusClick((ProductItem) item, position);
                break;
            case 7:
                listener.onPlusClick((ProductItem) item, position);
                break;
            case 8:
                listener.onQuickAdd((ProductItem) item, position);
                break;
            default:
                break;
        }
    }

    public interface MenuClickListener {

        void onMinusClick(ProductItem item, int position);

        void onPlusClick(ProductItem item, int position);

        void onCouponClick(ProductItem item, int position);

        void onQuickAdd(ProductItem item, int position);

        void onSpecClick(ProductItem item, int position);

        void onComboGroupClick(ProductItem item, int position);

        void onComboClick(ProductItem item, int position);

        void onCategoryImageClick(OrderCategoryImgItem item);
    }
}
