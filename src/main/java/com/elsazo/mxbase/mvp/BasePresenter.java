/*
 * Presenter contract in which implementers supply attachView and release, while the default start,
 * loadData, register and detachView all go through PresenterHelper's registry.
 */
package com.elsazo.mxbase.mvp;

/**
 * Presenter 契约：attachView 绑定页面，release 放开页面；其余步骤有默认实现（见 PresenterHelper）
 */
public interface BasePresenter {

    void attachView(BaseView view);

    void release();

    default void start() {
        PresenterHelper.start(this);
    }

    /**
     * 加载页面数据；默认即 start
     */
    default void loadData() {
        start();
    }

    default void register() {
        PresenterHelper.register(this);
    }

    default void detachView() {
        PresenterHelper.detach(this);
    }
}
