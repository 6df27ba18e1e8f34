package com.elsazo.luckycup.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.core.RequestSigner;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.login.LoginActivity;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.settings.aboutus.AboutUsActivity;
import com.elsazo.mxjsbridge.model.JsResponse;
import com.elsazo.service.ServiceManager;

import app.jsbridge.JsCallback;
import app.jsbridge.JsHandler;
import app.jsbridge.registry.JsHandlerRegistry;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 15: web pages and their JS bridge. Under Robolectric the web view runs no script, so the
 * page's side of the bridge (mx_native) is played here: it hands the web view client the bridge
 * URLs the page would load, and reads native's answers from the javascript: URL native loads.
 */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewTest {

    private static int callbackIds;

    /** Answers once other work is done, from that work's thread. */
    public static class AnswerLaterHandler implements JsHandler {
        @Override
        public void handler(Context context, String data, JsCallback callback) {
            new Thread(() -> callback.onResult(JsResponse.generateResponseString(null))).start();
        }
    }

    @After
    public void tearDown() {
        AppHost.end();
    }

    /** From the launcher: agree to privacy, page through the guide, open the main screen. */
    public static Activity toMain() throws Exception {
        AppHost.launch();
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        Activity guide = AppHost.follow();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        AppHost.swipeLeft(pager);
        AppHost.swipeLeft(pager);
        View open = guide.findViewById(R.id.openAction);
        open = open.getVisibility() == View.VISIBLE ? open : guide.findViewById(R.id.openActionWidth);
        open.performClick();
        Activity main = AppHost.follow();
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Runs the looper until the app starts an activity, and brings that one up. */
    public static Activity next() {
        Activity[] started = new Activity[1];
        AppHost.await("an activity start", () -> (started[0] = AppHost.follow()) != null);
        return started[0];
    }

    /** The web view's engine finishing the page it was told to load. */
    public static WebView loaded(Activity web) {
        WebView view = web.findViewById(R.id.webview);
        view.getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        return view;
    }

    /**
     * The page calls a bridge handler (mx_native.callHandler): it signals its queue, native
     * fetches it, the page returns it. Returns native's answer if it came at once, else null.
     */
    public static JSONObject call(Activity web, String handler, String data) throws Exception {
        WebView view = web.findViewById(R.id.webview);
        String id = "cb_" + (++callbackIds);
        JSONObject m = new JSONObject();
        m.put("handlerName", handler);
        m.put("data", data);
        m.put("callbackId", id);
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "mxbc://__QUEUE_MESSAGE__/"));
        String queue = "[" + m.toJSONString() + "]";
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "mxbc://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        AppHost.idle();
        return answer(web, id);
    }

    /** The answer native sent last to the page for the call id, or null. */
    static JSONObject answer(Activity web, String id) {
        String js = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        String prefix = "javascript:mx_native._handleMessageFromNative('";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        // the page's JS reads the single-quoted literal: a bare quote would end it early, and each
        // backslash escape stands for its character
        String literal = js.substring(prefix.length(), js.length() - 3);
        assertTrue(literal, literal.matches("(?s)([^'\\\\]|\\\\.)*"));
        JSONObject msg = JSON.parseObject(literal.replaceAll("\\\\(.)", "$1"));
        return id.equals(msg.getString("responseId")) ? JSON.parseObject(msg.getString("responseData")) : null;
    }

    /** Logs in on the app's log-in screen: phone, agreement, captcha page, SMS code from the server. */
    public static void logIn(Activity login, String phone) throws Exception {
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.login_phone_number)).setText(phone);
        login.findViewById(R.id.select).performClick();
        login.findViewById(R.id.login_fetch_sms_code).performClick();
        Activity captcha = next();
        String page = shadowOf((WebView) loaded(captcha)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(AppHost.server().baseUrl()) && page.contains("captcha"));
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher token = Pattern.compile("captchaVerifyParam:'([^']+)'").matcher(html);
        assertTrue(token.find());
        call(captcha, "captchaResult", "{\"captchaVerifyParam\":\"" + token.group(1) + "\"}");
        assertTrue(captcha.isFinishing());
        String[] code = new String[1];
        AppHost.await("the SMS code", () -> (code[0] = server().lastSmsCode(phone)) != null);
        ((EditText) login.findViewById(R.id.login_phone_code)).setText(code[0]);
        login.findViewById(R.id.login_action).performClick();
        AppHost.await("log-in", () -> account().isLogin() && account().getUserInfo() != null && login.isFinishing());
    }

    private static server.BackendServer server() {
        try {
            return AppHost.server();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static AccountService account() {
        return ServiceManager.getService(AccountService.class);
    }

    /** Opens a web page the way the app routes an H5 link. */
    public static Activity open(String url) {
        AppRouter.routeUrl(url);
        Activity web = next();
        assertTrue(web instanceof WebViewActivity);
        loaded(web);
        return web;
    }

    @Test
    public void getUserInfoLogsInFirstThenPageGetsUserAndSign() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        toMain();
        AppHost.awaitPool();
        Activity web = open("https://h5.shop.example/#/activity?id=1");
        // the app's H5 host is rewritten to the server's
        String loadedUrl = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(AppHost.server().baseUrl() + "#/activity?id=1", loadedUrl);
        // a secure page may not load plain-http parts that could reach the bridge
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) web.findViewById(R.id.webview)).getSettings().getMixedContentMode());

        assertNull("no user yet: the log-in screen comes first", call(web, "getUserInfo", "{}"));
        String id = "cb_" + callbackIds;
        logIn(next(), "13800138016");
        JSONObject user = answer(web, id);
        assertNotNull("the page got its answer after log-in", user);
        assertEquals(0, user.getIntValue("code"));
        JSONObject data = user.getJSONObject("data");
        assertEquals("13800138016", data.getString("mobilePhone"));
        assertEquals(account().getToken(), data.getString("accessToken"));
        assertEquals(account().getUserInfo().getCustomerId(), data.getString("userId"));
        // the device's location, which the app already has
        assertEquals(31.231706, data.getDoubleValue("latitude"), 1e-6);
        assertEquals(121.472644, data.getDoubleValue("longitude"), 1e-6);

        JSONObject sign = call(web, "generateSign", "{\"orderId\":\"7\"}");
        assertEquals(0, sign.getIntValue("code"));
        JSONObject signed = sign.getJSONObject("data");
        assertEquals("7", signed.getString("orderId"));
        assertEquals("luckycup_android", signed.getString("appId"));
        assertTrue(signed.containsKey("t"));
        assertEquals(RequestSigner.sign(signed), signed.getString("sign"));
        JSONObject other = call(web, "generateSign", "{\"orderId\":\"8\",\"remark\":\"it's\"}").getJSONObject("data");
        assertTrue(!other.getString("sign").equals(signed.getString("sign")));
        assertEquals("it's", other.getString("remark"));
    }

    @Test
    public void handlersAnswerThePageAndUnknownOnesGet404() throws Exception {
        toMain();
        Activity web = open("https://h5.shop.example/#/rules");
        TextView title = web.findViewById(R.id.page_title);

        assertEquals(0, call(web, "setPageTitle", "{\"title\":\"活动规则\"}").getIntValue("code"));
        assertEquals("活动规则", title.getText().toString());
        JSONObject noTitle = call(web, "setPageTitle", "{}");
        assertEquals(-1, noTitle.getIntValue("code"));
        assertEquals("标题为空", noTitle.getString("msg"));

        assertEquals(0, call(web, "toastMsg", "{\"msg\":\"领取成功\"}").getIntValue("code"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, call(web, "toastMsg", "{}").getIntValue("code"));

        assertEquals(0, call(web, "copyToClipboard", "{\"msg\":\"CODE-42\"}").getIntValue("code"));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clip.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(0, call(web, "setPageAction", "{\"text\":\"我的券\",\"action\":\"myCoupon\"}").getIntValue("code"));
        TextView action = web.findViewById(R.id.page_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("我的券", action.getText().toString());

        assertEquals(0, call(web, "setGoBack", "{\"enable\":true}").getIntValue("code"));
        assertEquals(0, call(web, "showNetworkError", "{}").getIntValue("code"));
        assertEquals(-1, call(web, "captchaResult", "{}").getIntValue("code"));
        assertEquals(-1, call(web, "sendToNative", "{\"data\":[]}").getIntValue("code"));

        JSONObject unknown = call(web, "noSuchHandler", "{}");
        assertEquals(404, unknown.getIntValue("code"));
        assertEquals("JS接口不存在", unknown.getString("msg"));

        // a handler that answers from another thread: the answer still reaches the page
        JsHandlerRegistry.register("answerLater", AnswerLaterHandler.class);
        call(web, "answerLater", "{}");
        String later = "cb_" + callbackIds;
        AppHost.await("the answer from another thread", () -> answer(web, later) != null);

        // navigation to a shop: from where the device is, in the first map app
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        call(web, "navigation", "{\"address\":\"人民路1号\",\"lat\":34.75,\"lon\":113.62,\"shopName\":\"人民路店\"}");
        Intent[] map = new Intent[1];
        AppHost.await("the map app", () -> (map[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.autonavi.minimap", map[0].getPackage());
        assertTrue(map[0].getDataString(), map[0].getDataString().contains("dlat=34.75&dlon=113.62&dname=人民路1号"));

        // closePage with a jump: the page closes and the jump is routed
        call(web, "closePage", "{\"jump\":\"luckycup://settings/about\"}");
        assertTrue(web.isFinishing());
        assertTrue(next() instanceof AboutUsActivity);
    }

    @Test
    public void appLinksInThePageOpenNativeScreens() throws Exception {
        toMain();
        Activity web = open("https://h5.shop.example/#/home");
        WebView view = web.findViewById(R.id.webview);
        // an ordinary page link stays in the web view
        assertTrue(!view.getWebViewClient().shouldOverrideUrlLoading(view, AppHost.server().baseUrl() + "#/other"));
        // an app scheme link opens its screen
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "luckycup://settings/about"));
        assertTrue(next() instanceof AboutUsActivity);

        // an H5 link to the menu goes to the main screen's menu tab and closes the page
        Activity web2 = open("https://h5.shop.example/#/home");
        WebView view2 = web2.findViewById(R.id.webview);
        assertTrue(view2.getWebViewClient().shouldOverrideUrlLoading(view2, "https://h5.shop.example/app/menu"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("tab", 0));
        AppHost.idle();
        assertTrue(web2.isFinishing());
    }
}
