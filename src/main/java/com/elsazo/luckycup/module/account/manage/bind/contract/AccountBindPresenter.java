/*
 * Presenter side of third-party binding: binds WeChat or Alipay from an activity and unbinds
 * either.
 */
package com.elsazo.luckycup.module.account.manage.bind.contract;

import android.app.Activity;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface AccountBindPresenter extends BasePresenter {
    void bindWeChat(Activity activity);

    void bindAlipay(Activity activity);

    void unbindAlipay();

    void unbindWeChat();
}
