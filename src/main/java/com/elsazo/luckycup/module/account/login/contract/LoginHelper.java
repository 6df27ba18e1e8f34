/*
 * Holds a static bind hook for a LoginView whose body is empty.
 */
package com.elsazo.luckycup.module.account.login.contract;

public final class LoginHelper {
    public static void bind(LoginView loginView) {
        // No default behaviour.
    }
}
