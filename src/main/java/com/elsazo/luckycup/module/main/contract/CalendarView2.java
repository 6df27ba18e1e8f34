package com.elsazo.luckycup.module.main.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.Date;

/**
 * Extends BasePresenter rather than a view interface, and redeclares start() from it.
 */
public interface CalendarView2 extends BasePresenter {

    @Override
    void start();

    void showDate(Date date);
}
