/*
 * Receives the previous and next group names when the adapter reports a sticky group change.
 */
package com.elsazo.luckycup.module.common.decoration;

public interface StickyChangeListener {

  void onStickChanged(String prev, String next);

}
