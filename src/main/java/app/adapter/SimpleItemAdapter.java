/*
 * Single-layout adapter: the constructor registers one delegate that accepts every item, takes its
 * layout id from getViewType and binds through bindItem, so a subclass supplies only those two
 * methods. dispatchEvent forwards events to the listener set on the adapter.
 */
package app.adapter;

import android.content.Context;

import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

import java.util.List;
import java.util.Map;

public abstract class SimpleItemAdapter extends ItemAdapter<IItem> {

    public SimpleItemAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new BaseItemDelegate() {
            @Override
            public int getLayoutId() {
                // The value of getViewType is used as the layout resource id, not as a view type.
                return getViewType();
            }

            @Override
            public void bindView(ItemViewHolder holder, IItem item, int position) {
                bindItem(holder, item, position);
            }

            @Override
            public boolean isForItem(IItem item, int position) {
                return true;
            }

            @Override
            public boolean isEnabled(IItem item, int position) {
                return true;
            }
        });
    }

    protected void dispatchEvent(int event, IItem item, int position, Map<String, Object> data) {
        if (listener != null) {
            // Events are dropped when no listener is set.
            listener.onItemEvent(event, item, position, data);
        }
    }

    public abstract void bindItem(ItemViewHolder holder, IItem item, int position);

    public abstract int getViewType();
}
