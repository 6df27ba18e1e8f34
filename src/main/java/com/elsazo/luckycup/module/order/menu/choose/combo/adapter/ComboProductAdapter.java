/*
 * List adapter for the combo product screen. It registers the delegates for the header image, info
 * and product rows, then routes item events raised by those delegates to a single
 * ComboProductClickListener.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo.adapter;

import android.content.Context;

import com.elsazo.luckycup.module.order.menu.choose.combo.model.ComboProductItem;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

public class ComboProductAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    private ComboProductAdapter.ComboProductClickListener listener;

    public ComboProductAdapter(Context context, List<IItem> dataList) {
        super(context, dataList);
        registerItemType(new ComboHeaderImageDelegate());
        registerItemType(new ComboInfoDelegate());
        registerItemType(new ComboProductDelegate());
        // The adapter is not a ComboProductClickListener, so this call binds to an inherited
        // setListener overload and registers the adapter as the ItemEventListener that receives
        // delegate events.
        setListener(this);
    }

    public void setListener(ComboProductAdapter.ComboProductClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int event, IItem item, int position, Map<String, Object> params) {
        // Events are dropped until a ComboProductClickListener has been set.
        if (null == listener) {
            return;
        }
        switch (event) {
            // Event 14 is what ComboProductDelegate sends when a row or its choose-attribute view
            // is clicked; only ComboProductItem rows are passed on to the listener.
            case 14:
                // item选择
                if (item instanceof ComboProductItem) {
                    listener.onComboProductClick((ComboProductItem) item);
                }
                break;
            default:
                break;
        }
    }

    public interface ComboProductClickListener {
        void onComboProductClick(ComboProductItem item);
    }

}
