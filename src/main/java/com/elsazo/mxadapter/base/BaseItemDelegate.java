/*
 * Base for item delegates that keeps one event listener for subclasses to report item events
 * through.
 */
package com.elsazo.mxadapter.base;

import app.adapter.ItemEventListener;

import java.util.Map;

public abstract class BaseItemDelegate implements ItemDelegate<IItem> {

    protected ItemEventListener listener;

    @Override
    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * A null listener silently drops the event, so events sent before setListener is called are
     * lost.
     */
    protected void notifyListener(int event, IItem item, int position, Map<String, Object> extra) {
        if (listener != null) listener.onItemEvent(event, item, position, extra);
    }

}
