/*
 * Receives item events as an int code, the item, its position and a map of extra values.
 */
package app.adapter;

import com.elsazo.mxadapter.base.IItem;

import java.util.Map;

public interface ItemEventListener {
    void onItemEvent(int event, IItem item, int position, Map<String, Object> data);
}
