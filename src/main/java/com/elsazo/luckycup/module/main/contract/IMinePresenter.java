package com.elsazo.luckycup.module.main.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.Date;

/**
 * The mine tab's presenter: start() from BasePresenter, redeclared, and the coffee calendar's month.
 */
public interface IMinePresenter extends BasePresenter {

    @Override
    void start();

    void showDate(Date date);
}
