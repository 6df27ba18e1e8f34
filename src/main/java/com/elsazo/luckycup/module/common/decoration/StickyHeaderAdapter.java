/*
 * Item adapter whose rows are grouped by the name of the nearest StickyNameProvider at or above
 * each position. StickyHeaderDecoration calls isNewGroup and getStickNameAt while drawing the
 * pinned header. isNewGroup also reports names to a change listener, throttled by a timer that
 * resetThrottle restarts.
 */
package com.elsazo.luckycup.module.common.decoration;

import android.content.Context;
import android.text.TextUtils;

import app.adapter.ItemAdapter;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.ElapsedTimer;

import java.util.List;

public class StickyHeaderAdapter<T extends IItem> extends ItemAdapter<T> {

  private final ElapsedTimer throttler = new ElapsedTimer();
  private StickyChangeListener changeListener;

  public StickyHeaderAdapter(Context context, List<T> items) {
    super(context, items);
  }

  public void setChangeListener(StickyChangeListener changeListener) {
    this.changeListener = changeListener;
  }

  /**
   * Position 0 always starts a group. Any other position starts one when its group name differs
   * from the name at the row above.
   */
  public boolean isNewGroup(int position) {
    if (position == 0) {
      return true;
    }

    String currentName = getStickNameAt(position - 1);
    String nextName = getStickNameAt(position);

    // The listener fires only once the timer shows more than 500 since the last reset, and then
    // fires on every call, even when the two names are equal.
    if (throttler.getElapsed() > 500 && changeListener != null) {
      changeListener.onStickChanged(currentName, nextName);
    }

    return !TextUtils.equals(currentName, nextName);
  }

  /**
   * Walks backward to the nearest name provider. With items [A-header, x, y, B-header, z],
   * position 2 gives A and position 4 gives B. A position at or past the size, a negative
   * position, or no provider above returns the empty string.
   */
  public String getStickNameAt(int position) {
    if (items.size() > position) {
      while (position >= 0) {
        if (items.get(position) instanceof StickyNameProvider) {
          StickyNameProvider stickyItem = (StickyNameProvider) this.items.get(position);
          return stickyItem.getStickName();
        }
        position--;
      }
    }
    return "";
  }

  /**
   * Returns the index of the first provider whose name matches, or -1 when none does.
   */
  public int indexOfStickName(String name) {
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i) instanceof StickyNameProvider) {
        if (TextUtils.equals(name, ((StickyNameProvider) items.get(i)).getStickName())) {
          return i;
        }
      }
    }
    return -1;
  }

  public void resetThrottle() {
    throttler.reset();
  }

}
