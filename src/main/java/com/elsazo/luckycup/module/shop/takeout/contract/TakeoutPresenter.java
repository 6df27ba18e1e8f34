/*
 * Presenter contract for the takeout page: start, then load the address.
 */
package com.elsazo.luckycup.module.shop.takeout.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface TakeoutPresenter extends BasePresenter {
    @Override
    void start();

    void loadAddress();
}
