/*
 * Renders the product detail list by registering one delegate per row kind (image, header,
 * attributes, more info, tail), and turns item events from those rows into typed callbacks. The
 * adapter listens to its own item events. It forwards codes 14 and 15 from ProductAttrItem rows to
 * a single ProductAttrListener that the host sets.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.adapter;

import android.content.Context;

import com.elsazo.luckycup.module.order.menu.choose.single.adapter.holder.ProductAttrDelegate;
import com.elsazo.luckycup.module.order.menu.choose.single.adapter.holder.ProductDetailMoreDelegate;
import com.elsazo.luckycup.module.order.menu.choose.single.adapter.holder.ProductHeaderDelegate;
import com.elsazo.luckycup.module.order.menu.choose.single.adapter.holder.ProductImageDelegate;
import com.elsazo.luckycup.module.order.menu.choose.single.adapter.holder.ProductTailDelegate;
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductAttrItem;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

/**
 * @comment 商品详情adapter
 **/
public class ProductDetailAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    /**
     * Receiver of attribute and cup callbacks; while it is null, onItemEvent drops every event.
     */
    private ProductAttrListener listener;

    public ProductDetailAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new ProductImageDelegate());
        registerItemType(new ProductHeaderDelegate());
        registerItemType(new ProductAttrDelegate());
        registerItemType(new ProductDetailMoreDelegate());
        registerItemType(new ProductTailDelegate());
        // Passes the adapter itself, which is an ItemEventListener but not a ProductAttrListener,
        // so item events raised by the rows arrive at onItemEvent.
        setListener(this);
    }

    public void setListener(ProductAttrListener listener) {
        this.listener = listener;
    }

    public interface ProductAttrListener {

        void onAttributeChanged(ProductAttrItem item);

        void onCupChanged(ProductAttrItem item);
    }

    @Override
    public void onItemEvent(int event, IItem item, int position, Map<String, Object> extra) {
        if (listener == null) {
            return;
        }
        // 14：属性或规格变化，15：杯型变化
        switch (event) {
            // ProductAttrDelegate raises 14 for attribute and spec picks and 15 for cup picks; the
            // instanceof checks ignore any other item type sent with these codes.
            case 14:
                if (item instanceof ProductAttrItem) {
                    listener.onAttributeChanged((ProductAttrItem) item);
                }
                break;
            case 15:
                if (item instanceof ProductAttrItem) {
                    listener.onCupChanged((ProductAttrItem) item);
                }
                break;
            default:
                break;
        }
    }
}
