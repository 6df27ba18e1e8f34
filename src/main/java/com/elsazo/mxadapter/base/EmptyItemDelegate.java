/*
 * Catch-all delegate that inflates the empty-item layout, binds nothing, and claims every item at
 * every position.
 */
package com.elsazo.mxadapter.base;

import app.adapter.common.Layouts;

public class EmptyItemDelegate extends BaseItemDelegate {

    @Override
    public int getLayoutId() {
        return Layouts.item_empty;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem data, int position) {

    }

    /**
     * Because this matches everything, any delegate added to the manager after it is never chosen.
     */
    @Override
    public boolean isForItem(IItem data, int position) {
        return true;
    }

    @Override
    public boolean isEnabled(IItem data, int position) {
        return true;
    }
}
