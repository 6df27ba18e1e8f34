package com.elsazo.luckycup.module.common.countdown;

import com.elsazo.mxbase.mvp.IView;

public interface CountDownListener extends IView {

  /**
   * CountDownView formats only leftMillis and ignores elapsed.
   */
  void onTick(long elapsed, long leftMillis);

  void onComplete();
}
