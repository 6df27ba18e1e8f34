/*
 * Static hooks through which LoginViewListener routes its login-failure and logout events.
 */
package com.elsazo.luckycup.module.account;

public final class LoginListeners {

    public static void notifyLoginFailed(AccountService.LoginListener listener, int code, String message) {
    }

    public static void notifyLogout(AccountService.LoginListener listener) {
    }
}
