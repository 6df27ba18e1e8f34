package com.elsazo.mxbase.mvp;

/**
 * 页面一侧的契约：presenter 经 attachView 拿到它，再按各页面的子接口回调
 */
public interface BaseView {
}
