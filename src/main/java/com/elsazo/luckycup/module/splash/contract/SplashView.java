package com.elsazo.luckycup.module.splash.contract;

import com.elsazo.mxbase.mvp.BaseView;

/**
 * goHome's delay is passed to postToMainDelayed before routing home.
 */
public interface SplashView extends BaseView {

    void showProtocolDialog();

    void goHome(int delay);
}
