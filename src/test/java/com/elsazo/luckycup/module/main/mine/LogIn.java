package com.elsazo.luckycup.module.main.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.service.ServiceManager;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logs in as a user does: the tapped entry opens the log-in screen, the phone is typed, the
 * captcha page is passed (the host plays the browser: it loads the page the web view was given and
 * hands the page's bridge message to the web view client), then the SMS code the server issued is typed.
 */
public final class LogIn {

    private LogIn() {
    }

    public static void through(View entry, String phone) throws Exception {
        entry.performClick();
        Activity[] login = new Activity[1];
        AppHost.await("log-in screen", () -> (login[0] = AppHost.follow()) != null);
        ((EditText) login[0].findViewById(R.id.login_phone_number)).setText(phone);
        login[0].findViewById(R.id.select).performClick();
        login[0].findViewById(R.id.login_fetch_sms_code).performClick();
        Activity[] web = new Activity[1];
        AppHost.await("captcha page", () -> (web[0] = AppHost.follow()) != null);
        WebView view = web[0].findViewById(R.id.webview);
        String page;
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher token = Pattern.compile("captchaVerifyParam:'([^']*)'").matcher(page);
        assertTrue("captcha page served", token.find());
        String queue = "[{\"handlerName\":\"captchaResult\",\"data\":" + com.alibaba.fastjson.JSON.toJSONString(
                "{\"captchaVerifyParam\":\"" + token.group(1) + "\"}") + "}]";
        // the page's "verify" button: queue the message, the app fetches the queue, the page answers it
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mxbc://__QUEUE_MESSAGE__/");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mxbc://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        AppHost.await("SMS code issued", () -> {
            try {
                return AppHost.server().lastSmsCode(phone) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ((EditText) login[0].findViewById(R.id.login_phone_code)).setText(AppHost.server().lastSmsCode(phone));
        login[0].findViewById(R.id.login_action).performClick();
        AppHost.await("logged in", () -> ServiceManager.getService(AccountService.class).isLogin());
        AppHost.awaitPool();
        AppHost.settle(500);
    }
}
