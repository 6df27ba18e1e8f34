/*
 * Declares the login page callbacks: SMS code sent, login success or failure with code and
 * message, access token received, toasts with a code, and closing the page after login.
 */
package com.elsazo.luckycup.module.account.login.contract;

import com.elsazo.mxbase.mvp.BaseView;

import org.jetbrains.annotations.NotNull;

public interface LoginView extends BaseView {

    /**
     * 验证码已发送
     */
    void onSmsCodeSent();

    /**
     * 登录完成，关闭页面
     */
    void closePage();

    /**
     * 显示提示
     */
    void showToast(int code, String msg);

    /**
     * 登录成功
     */
    void onLoginSuccess();

    /**
     * 登录失败
     */
    void onLoginFailed(int code, String message);

    /**
     * 收到 access token
     */
    void onAccessTokenReceived(@NotNull String accessToken);
}
