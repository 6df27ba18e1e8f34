/*
 * Drives the account flows end to end from a cold launch to the mine tab. Tests log in through the
 * log-in activity with the code the test server issued, or check that refused inputs leave the
 * user logged out. Shared static helpers build the path: mineTab passes the privacy dialog, guide
 * pager and tab bar; loggedIn adds the log-in; account reads state from ServiceManager; and
 * returnResult delivers a finished activity's result to its caller. Assertions check the screen
 * and the AccountService state together, and tearDown ends the host after each test.
 */
package com.elsazo.luckycup.module.account;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.account.editinfo.EditInfoActivity;
import com.elsazo.luckycup.module.account.login.LoginActivity;
import com.elsazo.luckycup.module.account.manage.release.AccountReleaseActivity;
import com.elsazo.luckycup.module.main.adapter.MainPagerAdapter;
import com.elsazo.luckycup.module.main.mine.ui.MineFragment;
import com.elsazo.luckycup.module.main.tab.TabView;
import com.elsazo.service.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 10: log-in by phone and SMS code from the mine tab, log-out, third-party log-in, account pages. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * Runs after every test so each one starts from a fresh launch.
     */
    @After
    public void tearDown() {
        AppHost.end();
    }

    /** From the launcher icon (privacy agreed, guide passed) to the main screen's mine tab. */
    static MineFragment mineTab() throws Exception {
        AppHost.launch();
        // The first dialog after launch is the privacy agreement; confirming it opens the guide
        // activity.
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        Activity guide = AppHost.follow();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Two left swipes reach the guide's last page, where an open button appears.
        AppHost.swipeLeft(pager);
        AppHost.swipeLeft(pager);
        // Two open buttons exist, and whichever is VISIBLE in this layout is the one tapped.
        View open = guide.findViewById(R.id.openAction);
        (open.getVisibility() == View.VISIBLE ? open : guide.findViewById(R.id.openActionWidth)).performClick();
        Activity main = AppHost.follow();
        ((TabView) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        AppHost.idle();
        ViewPager tabs = main.findViewById(R.id.viewPager);
        // The fragment is taken from the adapter at the current page. The await holds until its
        // view is inflated with the log-in row, so callers can use getView directly.
        Fragment mine = ((MainPagerAdapter) tabs.getAdapter()).getFragmentAt(tabs.getCurrentItem());
        AppHost.await("mine tab rows", () -> mine.getView() != null && mine.getView().findViewById(R.id.login_action) != null);
        return (MineFragment) mine;
    }

    static AccountService account() {
        return ServiceManager.getService(AccountService.class);
    }

    /**
     * Taps the mine tab's log-in row and logs in with the given phone. It returns once the tab
     * shows the username row, which appears only for a logged-in user; distinct phones keep the
     * tests' users apart.
     */
    static MineFragment loggedIn(String phone) throws Exception {
        MineFragment mine = mineTab();
        mine.getView().findViewById(R.id.login_action).performClick();
        Activity login = AppHost.follow();
        assertTrue(login instanceof LoginActivity);
        AppHost.logIn(login, phone);
        assertTrue(account().isLogin());
        AppHost.await("user row", () -> mine.getView().findViewById(R.id.username) != null);
        return mine;
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT collects text views containing the string,
     * ignoring case. The first match in hierarchy order is clicked, the test fails when there is
     * none, and idle then runs the work the click posted.
     */
    static void clickText(android.view.Window w, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        w.getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + text + " on screen", found.isEmpty());
        found.get(0).performClick();
        AppHost.idle();
    }

    static String username(MineFragment mine) {
        return ((TextView) mine.getView().findViewById(R.id.username)).getText().toString();
    }

    @Test
    public void logInWithTheServersCodeShowsTheUserOnTheMineTab() throws Exception {
        MineFragment mine = loggedIn("13800000001");
        // The expected nickname ends in the phone's last four digits, 0001.
        assertEquals("幸运用户0001", username(mine));
        assertEquals("13800000001", account().getUserInfo().getMobilePhone());
    }

    @Test
    public void emptyPhoneMissingAgreementAndWrongCodeAreRefused() throws Exception {
        mineTab().getView().findViewById(R.id.login_action).performClick();
        Activity login = AppHost.follow();
        android.widget.EditText phone = login.findViewById(R.id.login_phone_number), code = login.findViewById(R.id.login_phone_code);
        View fetch = login.findViewById(R.id.login_fetch_sms_code), go = login.findViewById(R.id.login_action);
        // With no phone the fetch button is disabled, and a typed code alone does not enable
        // log-in.
        assertFalse(fetch.isEnabled());
        code.setText("123456");
        assertFalse("no phone, no log-in", go.isEnabled());
        phone.setText("13800000003");
        assertTrue(fetch.isEnabled() && go.isEnabled());

        // Without the agreement ticked, fetching a code only shows a toast and opens no captcha
        // page.
        fetch.performClick();
        assertEquals("请阅读并同意“示例应用用户服务协议”和“示例应用个人信息保护政策”", ShadowToast.getTextOfLatestToast());
        assertNull("no captcha page before the agreement", AppHost.follow());

        login.findViewById(R.id.select).performClick();
        // Waiting 600 ms lets the next fetch tap count as a separate tap.
        AppHost.settle(600); // the button takes one tap each half second
        fetch.performClick();
        // Fetching opens a captcha activity; once passCaptcha completes it, the button shows a
        // count-down of digits followed by " s".
        AppHost.passCaptcha(AppHost.awaitNext());
        AppHost.await("code sent and count-down", () -> ((TextView) fetch).getText().toString().matches("\\d+ s"));
        String issued = AppHost.server().lastSmsCode("13800000003");
        // The wrong code is chosen to differ from the issued one: 111111 if the server issued
        // 000000, else 000000, so it is wrong in every case.
        code.setText(issued.equals("000000") ? "111111" : "000000");
        go.performClick();
        // The wait is for the log-in button to be enabled again, taken as the moment the refused
        // request has ended.
        AppHost.await("refusal", () -> go.isEnabled());
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(account().isLogin());
        assertFalse(login.isFinishing());

        // closing the page reports a cancelled log-in; the user stays logged out
        login.findViewById(R.id.page_close).performClick();
        // Closing finishes the page at once and leaves the account logged out.
        assertTrue(login.isFinishing());
        assertFalse(account().isLogin());
    }

    @Test
    public void editNicknameBirthdayAndAvatarAreSavedOnTheServer() throws Exception {
        MineFragment mine = loggedIn("13800000002");
        mine.getView().findViewById(R.id.username).performClick();
        Activity edit = AppHost.follow();
        assertTrue(edit instanceof EditInfoActivity);
        View save = edit.findViewById(R.id.save_info);
        // Save starts disabled and only becomes enabled after the avatar upload below finishes.
        assertFalse(save.isEnabled());
        // avatar: album (the user grants the permission and picks a picture), crop, upload
        org.robolectric.Shadows.shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.edit_avatar).performClick();
        AppHost.dialog().findViewById(R.id.picture).performClick();
        Activity picker = AppHost.follow();
        // A 300x200 PNG filled with one colour is written to the cache dir; its file URI becomes
        // the pick result.
        java.io.File png = new java.io.File(edit.getCacheDir(), "pick.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(png)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
        }
        // The picker screen started the system picker for a result, and that request's intent is
        // needed to pair the result with it.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(picker).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(picker).getNextStartedActivity(); // the system picker took it
        // receiveResult hands the picker RESULT_OK with the PNG's URI, as if the user had chosen
        // it.
        org.robolectric.Shadows.shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        // the crop screen opens from the app's other thread 100 ms later
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Activity crop = AppHost.awaitNext();
        // Confirming the crop finishes it, and returnResult carries its result to the edit page.
        // The upload then runs on the pool, which is awaited.
        clickText(crop.getWindow(), "完成");
        returnResult(edit, crop);
        AppHost.awaitPool();
        AppHost.await("avatar uploaded", save::isEnabled);
        ((android.widget.EditText) edit.findViewById(R.id.edit_username)).setText("小杯");
        assertTrue(save.isEnabled());
        // The birthday opens one dialog whose confirm leads to a second; confirming its default
        // gives 1997-01-01.
        edit.findViewById(R.id.birthday).performClick();
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        AppHost.idle();
        clickText(AppHost.dialog().getWindow(), "确定");
        assertEquals("1997-01-01", ((TextView) edit.findViewById(R.id.birthday)).getText().toString());

        save.performClick();
        AppHost.await("saved", edit::isFinishing);
        assertEquals("更新用户信息成功", ShadowToast.getTextOfLatestToast());

        // the refreshed user carries the server's values, and the page shows them when opened again
        assertEquals("小杯", account().getUserInfo().getNickname());
        // Only the first 10 characters are compared, since the stored birthday may carry more than
        // the date.
        assertEquals("1997-01-01", account().getUserInfo().getBirthday().substring(0, 10));
        // The image must be a .jpg under /files/ on the local server at any port; the failure
        // message shows the actual URL.
        assertTrue(account().getUserInfo().getImage(), account().getUserInfo().getImage().matches("http://127\\.0\\.0\\.1:\\d+/files/.+\\.jpg"));
        mine.getView().findViewById(R.id.username).performClick();
        Activity again = AppHost.follow();
        assertEquals("小杯", ((TextView) again.findViewById(R.id.edit_username)).getText().toString());
        again.findViewById(R.id.birthday).performClick();
        // A second birthday tap only toasts, because a birthday once set cannot be changed.
        assertEquals("birthday is set only once", "暂不支持修改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneChangesWithTheServersCodeAndAWrongCodeLeavesIt() throws Exception {
        MineFragment mine = loggedIn("13800000006");
        mine.getView().findViewById(R.id.username).performClick();
        Activity edit = AppHost.follow();
        edit.findViewById(R.id.telephone_modify).performClick();
        Activity modify = AppHost.follow();
        ((TextView) modify.findViewById(R.id.phone)).setText("13700000006");
        TextView fetch = modify.findViewById(R.id.fetch_code), code = modify.findViewById(R.id.code);
        fetch.performClick();
        AppHost.passCaptcha(AppHost.awaitNext());
        AppHost.await("code sent and count-down", () -> fetch.getText().toString().matches("\\d+ s"));
        String issued = AppHost.server().lastSmsCode("13700000006");
        // The same trick as in the log-in test yields a code that is wrong in every case.
        code.setText(issued.equals("000000") ? "111111" : "000000");
        modify.findViewById(R.id.action).performClick();
        AppHost.await("refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        // After the refusal the account still holds the old number and the page stays open.
        assertEquals("13800000006", account().getUserInfo().getMobilePhone());

        // The issued code still works after one wrong attempt, and the change goes through.
        code.setText(issued);
        modify.findViewById(R.id.action).performClick();
        AppHost.await("changed", modify::isFinishing);
        assertEquals("13700000006", account().getUserInfo().getMobilePhone());
        // back returning the same edit page shows the page the user came from, now showing the new
        // number.
        assertSame(edit, AppHost.back());
        assertEquals("13700000006", ((TextView) edit.findViewById(R.id.telephone)).getText().toString());
    }

    @Test
    public void releaseUnregistersAndLogsOut() throws Exception {
        MineFragment mine = loggedIn("13800000004");
        mine.getView().findViewById(R.id.username).performClick();
        AppHost.follow().findViewById(R.id.manage_account).performClick();
        Activity manage = AppHost.follow();
        androidx.recyclerview.widget.RecyclerView rows = manage.findViewById(R.id.recyclerView);
        // Row 1 of the manage list opens the release page; row 0 opens the binding page used in
        // the binding test.
        rows.getChildAt(1).performClick();
        Activity release = AppHost.follow();
        assertTrue(release instanceof AccountReleaseActivity);
        release.findViewById(R.id.confirm_action).performClick();
        android.app.Dialog dialog = AppHost.dialog();
        // Confirming before ticking the agreement only toasts and keeps the user logged in.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("请先阅读并同意账号注销协议", ShadowToast.getTextOfLatestToast());
        assertTrue(account().isLogin());
        dialog.findViewById(R.id.agree_check).performClick();
        // With agree_check ticked the release goes through; the wait is for the account service to
        // report logged out.
        dialog.findViewById(R.id.confirm).performClick();
        AppHost.await("logged out", () -> !account().isLogin());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertNull(account().getUserInfo());
        // After the release the app returns to MainActivity, and the mine tab shows its log-in row
        // again.
        assertTrue(AppHost.follow() instanceof com.elsazo.luckycup.module.main.MainActivity);
        AppHost.await("log-in row again", () -> mine.getView().findViewById(R.id.login_action) != null);

        // the account is gone on the server: the same phone logs in as a new customer
        AppHost.logIn(null, "13800000004");
        // An isShowNew of 1 marks a new customer, showing the server no longer holds the released
        // account.
        assertEquals(1, account().getUserInfo().getIsShowNew());
    }

    @Test
    public void thirdPartyLogInWithoutTheAppsLeavesTheUserLoggedOut() throws Exception {
        mineTab().getView().findViewById(R.id.login_action).performClick();
        Activity login = AppHost.follow();
        login.findViewById(R.id.select).performClick();
        // The agreement is ticked first so the third-party buttons act. The WeChat toast comes at
        // once, whereas the Alipay answer comes later.
        login.findViewById(R.id.login_wechat_action).performClick();
        assertEquals(login.getString(R.string.not_install_wx), ShadowToast.getTextOfLatestToast());
        // The toast count taken before the Alipay tap lets the wait detect its answer by a count
        // increase.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_alipay_action).performClick();
        AppHost.await("alipay answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
        assertFalse(account().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindingWithoutTheAppsLeavesTheAccountUnbound() throws Exception {
        MineFragment mine = loggedIn("13800000005");
        mine.getView().findViewById(R.id.username).performClick();
        AppHost.follow().findViewById(R.id.manage_account).performClick();
        ((androidx.recyclerview.widget.RecyclerView) AppHost.follow().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity bind = AppHost.follow();
        androidx.recyclerview.widget.RecyclerView rows = bind.findViewById(R.id.recyclerView);
        // The binding rows load asynchronously; row 0 gives the WeChat toast and row 1 the Alipay
        // answer.
        AppHost.await("the two third-party rows", () -> rows.getChildCount() >= 2);
        rows.getChildAt(0).performClick();
        assertEquals(bind.getString(R.string.not_install_wx), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        rows.getChildAt(1).performClick();
        AppHost.await("alipay answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("a cancelled authorisation has no code to bind", bind.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // A sum of 0 means neither the WeChat nor the Alipay binding was recorded.
        assertEquals(0, account().getUserInfo().getIsBindWeixin() + account().getUserInfo().getIsBindAlipay());
    }

    /** The activity manager's part: hands the finished callee's result to the caller that started it for a result. */
    static void returnResult(Activity caller, Activity callee) {
        // The callee must already be finishing, so its result code and intent are final. Reading
        // the caller's next for-result intent consumes that request, and idle runs the caller's
        // handling of the result.
        assertTrue(callee.isFinishing());
        org.robolectric.shadows.ShadowActivity c = org.robolectric.Shadows.shadowOf(callee);
        org.robolectric.Shadows.shadowOf(caller).receiveResult(
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivityForResult().intent, c.getResultCode(), c.getResultIntent());
        AppHost.idle();
    }
}
