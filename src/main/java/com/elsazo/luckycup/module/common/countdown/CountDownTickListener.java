package com.elsazo.luckycup.module.common.countdown;

import com.elsazo.mxbase.mvp.IPresenter;

public interface CountDownTickListener extends IPresenter {

  /**
   * Both values are in milliseconds, as passed from CountDownView.
   */
  void startCountDown(long leftMillis, long interval);
}
