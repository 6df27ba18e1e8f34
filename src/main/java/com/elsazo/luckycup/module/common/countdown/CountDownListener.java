/*
 * Callbacks a countdown driver sends to its view: each tick with the elapsed and remaining
 * milliseconds, then one completion.
 */
package com.elsazo.luckycup.module.common.countdown;

import com.elsazo.mxbase.mvp.BaseView;

public interface CountDownListener extends BaseView {

  void onTick(long elapsed, long leftMillis);

  void onComplete();
}
