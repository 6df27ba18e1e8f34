/*
 * Presenter that starts a third-party login for a numeric platform type.
 */
package com.elsazo.luckycup.module.account.login.contact.third;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface ThirdLoginPresenter extends BasePresenter {
    void requestThirdLogin(int type);
}
