/*
 * Presenter contract that runs a countdown of leftMillis, stepping once per interval.
 */
package com.elsazo.luckycup.module.common.countdown;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface ICountDownPresenter extends BasePresenter {

  void startCountDown(long leftMillis, long interval);
}
