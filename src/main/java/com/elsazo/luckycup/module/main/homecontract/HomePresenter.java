/*
 * Home screen presenter contract that adds loadHomeData and refreshHomeData to the start method
 * inherited from BasePresenter.
 */
package com.elsazo.luckycup.module.main.homecontract;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * 首页
 */
public interface HomePresenter extends BasePresenter {

    @Override
    void start();

    void loadHomeData();

    void refreshHomeData();
}
