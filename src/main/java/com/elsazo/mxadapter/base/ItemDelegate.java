/*
 * Contract for one kind of list row: its layout, how it binds an item, which items it claims, and
 * where its events go.
 */
package com.elsazo.mxadapter.base;

import app.adapter.ItemEventListener;

public interface ItemDelegate<T extends IItem> {

    int getLayoutId();

    void bindView(ItemViewHolder holder, T data, int position);

    boolean isForItem(T data, int position);

    boolean isEnabled(T data, int position);

    void setListener(ItemEventListener listener);

}
