/*
 * Receives either loaded third-party user info or a failure code with a message.
 */
package com.elsazo.luckycup.module.account.login.contact.third;

public interface ThirdLoginListener {
    void onThirdUserLoaded(ThirdUserInfo info);

    void onFailed(int errCode, String msg);

}
