/*
 * Presenter contract for the splash screen; start begins its flow.
 */
package com.elsazo.luckycup.module.splash.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface SplashPresenter extends BasePresenter {

    @Override
    void start();
}
