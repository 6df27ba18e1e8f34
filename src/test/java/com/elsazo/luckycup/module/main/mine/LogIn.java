package com.elsazo.luckycup.module.main.mine;

import android.view.View;

import com.elsazo.luckycup.host.AppHost;

/**
 * Logs in as a user does: the tapped entry opens the log-in screen, then AppHost.logIn types the
 * phone, passes the captcha page and types the SMS code the server issued.
 */
public final class LogIn {

    private LogIn() {
    }

    public static void through(View entry, String phone) throws Exception {
        entry.performClick();
        AppHost.logIn(AppHost.awaitNext(), phone);
        AppHost.awaitPool();
        AppHost.settle(500);
    }
}
