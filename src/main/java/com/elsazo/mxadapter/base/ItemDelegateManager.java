/*
 * Chooses and binds a delegate for each list item. Delegates are keyed by registration order, and
 * getDelegateType and bindViewHolder both take the first one that is enabled and claims the item.
 * getDelegate maps a returned type back to its delegate.
 */
package com.elsazo.mxadapter.base;

import androidx.collection.SparseArrayCompat;

public class ItemDelegateManager<T extends IItem> {

    private SparseArrayCompat<ItemDelegate<T>> delegates = new SparseArrayCompat<>();
    /**
     * Used only when no registered delegate matches; while it is null, unmatched items are left
     * unbound and getDelegate(2147483646) returns null.
     */
    private ItemDelegate<T> fallbackDelegate = null;

    /**
     * Scans from the first-added delegate to the last, so earlier delegates win a tie. Returns
     * 2147483646 (Integer.MAX_VALUE - 1) when none is enabled and matching.
     */
    public int getDelegateType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isEnabled(item, position) && delegate.isForItem(item, position)) return delegates.keyAt(i);
        }
        // fallback type
        return 2147483646;
    }

    public void bindViewHolder(ItemViewHolder holder, T item, int position) {
        // Must use the same test and order as getDelegateType, or a holder created for one
        // delegate's layout would be bound by another.
        final int delegateSize = delegates.size();
        for (int i = 0; i < delegateSize; i++) {
            ItemDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isEnabled(item, position) && delegate.isForItem(item, position)) {
                delegate.bindView(holder, item, position);
                return;
            }
        }
        if (fallbackDelegate != null) {
            fallbackDelegate.bindView(holder, item, position);
        }
    }

    public ItemDelegateManager<T> addDelegate(ItemDelegate<T> delegate) {
        // The type is the count before adding, so delegates added in turn get 0, 1, 2; a null
        // delegate is skipped and uses up no type.
        int viewType = delegates.size();
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    public ItemDelegate<T> getDelegate(int type) {
        if (type == 2147483646) return fallbackDelegate;
        return delegates.get(type);
    }
}
