/*
 * RecyclerView adapter over a list of IItem values that hands view-type choice, view creation and
 * binding to an ItemDelegateManager filled through registerItemType. getItemViewType asks the
 * manager which delegate type fits each item. onCreateViewHolder turns that type back into a
 * delegate and uses its layout id, and onBindViewHolder lets the manager bind the item. The
 * current listener is passed to the delegate each time a holder is created.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.mxadapter.base.EmptyItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemDelegate;
import com.elsazo.mxadapter.base.ItemDelegateManager;
import com.elsazo.mxadapter.base.ItemViewHolder;

import java.util.List;

public class ItemAdapter<T extends IItem> extends RecyclerView.Adapter<ItemViewHolder> {

    protected Context context;
    protected List<T> items;
    protected ItemEventListener listener;
    protected ItemDelegateManager viewTypeManager;

    public ItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.viewTypeManager = new ItemDelegateManager();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The manager receives the holder's current adapter position rather than the position
        // argument.
        viewTypeManager.bindViewHolder(holder, items.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeManager.getDelegateType(items.get(position), position);
    }

    public List<T> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemDelegate delegate = viewTypeManager.getDelegate(viewType);
        if (delegate == null) {
            // An unknown view type falls back to EmptyItemDelegate, so a holder is still created.
            delegate = new EmptyItemDelegate();
        }
        delegate.setListener(listener);
        return ItemViewHolder.create(context, parent, delegate.getLayoutId());
    }

    /**
     * Returns this so registrations can be chained.
     */
    public ItemAdapter registerItemType(ItemDelegate<T> delegate) {
        viewTypeManager.addDelegate(delegate);
        return this;
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }
}
