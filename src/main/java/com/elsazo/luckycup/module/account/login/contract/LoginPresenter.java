package com.elsazo.luckycup.module.account.login.contract;

import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo;
import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Presenter side of the login contract; each method starts one way of logging in.
 */
public interface LoginPresenter extends BasePresenter {

    void requestSmsCode();

    void loginWithPhone(String phone, String verifyCode);

    void loginWithThirdParty(ThirdUserInfo userInfo);

    void loginWithAccount(String username, String password);
}
