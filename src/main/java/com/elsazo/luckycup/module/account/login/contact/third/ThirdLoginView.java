/*
 * View callbacks for third-party login: ask the user to bind a phone, or report success.
 */
package com.elsazo.luckycup.module.account.login.contact.third;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.mvp.BaseView;

public interface ThirdLoginView extends BaseView {
    void showBindPhone(@NonNull ThirdUserInfo info);

    void onThirdLoginSuccess();
}
