package com.elsazo.luckycup.module.account.login.contract;

import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo;
import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Presenter side of the login contract; it sends the SMS code, logs in with it and completes
 * the login.
 */
public interface LoginPresenter extends BasePresenter {

    void completeLogin();

    void sendSmsCode(String phone, String captchaVerifyParam);

    void loginWithThirdParty(ThirdUserInfo userInfo);

    void loginWithSmsCode(String phone, String smsCode);
}
