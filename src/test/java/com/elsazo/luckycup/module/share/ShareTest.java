/*
 * Drives sharing from a web page end to end under Robolectric. setUp reaches the main screen and
 * opens an invite page, and each test then plays the page calling the "share" bridge handler
 * through WebViewTest.call and checks what native does. With no WeChat package on the device the
 * app shows the NO_WECHAT toast and starts nothing. installWeChat registers a package carrying the
 * signature and SDK meta-data the SDK checks, so the SDK starts that package's activity, and the
 * test rebuilds SendMessageToWX.Req from that intent's extras. The picture test also covers a long
 * press on a page image, through the web view's long-click listener and a set hit-test result.
 */
package com.elsazo.luckycup.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.webview.WebViewTest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Job 16, sharing from a web page: the share sheet, WeChat (not installed here), saving a picture. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * Toast text the app shows when a WeChat channel is picked but no WeChat package is installed;
     * every no-WeChat assertion compares against it.
     */
    private static final String NO_WECHAT = "您还未安装微信客户端，无法分享";
    private Activity web;
    private String image;

    @Before
    public void setUp() throws Exception {
        WebViewTest.toMain();
        // Each test starts from this freshly opened and loaded web activity, which is the target
        // of every bridge call.
        web = WebViewTest.open("https://h5.shop.example/#/invite");
        // Served by the local test server so the app can really download it; the concatenation
        // relies on baseUrl ending in a slash.
        image = AppHost.server().baseUrl() + "img/invite.png";
    }

    @After
    public void tearDown() {
        // Ends the host after each test so the next test's setUp starts from the launcher again.
        AppHost.end();
    }

    @Test
    public void pageShareOpensTheSheetWhoseChannelsAnswer() throws Exception {
        // No "type" field, so the sheet opens; because the payload has a url, the copy-link
        // channel is shown, whereas the url-less payload in the picture test hides it.
        WebViewTest.call(web, "share", "{\"title\":\"一起喝\",\"content\":\"新品\",\"url\":\"https://h5.shop.example/#/invite?id=3\",\"image\":\"" + image + "\"}");
        // next() runs the looper until the app starts an activity and brings it up, so the sheet
        // exists when this returns.
        Activity sheet = WebViewTest.next();
        assertTrue(sheet instanceof ShareActivity);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_url).getVisibility());
        // no WeChat app on this device: the app says so and the sheet stays
        sheet.findViewById(R.id.share_wx_friend).performClick();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        assertTrue(!sheet.isFinishing());
        // Copying the link both fills the clipboard with the payload's url and finishes the sheet,
        // unlike the WeChat channel above.
        sheet.findViewById(R.id.share_url).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.shop.example/#/invite?id=3", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(sheet.isFinishing());

        // direct types go to WeChat at once (friend, moments, mini program); none opens a screen
        for (String type : new String[]{"wx", "wx_circle", "wx_mini_program"}) {
            // Clears earlier toasts so each iteration's assertion sees only its own toast, not the
            // one left by the sheet's WeChat click.
            ShadowToast.reset();
            // Carries both page and mini program fields so one payload serves all three types.
            WebViewTest.call(web, "share", "{\"type\":\"" + type + "\",\"title\":\"t\",\"url\":\"https://h5.shop.example/\",\"miniProgramId\":\"gh_1\",\"miniProgramPath\":\"/pages/index\"}");
            assertEquals(type, NO_WECHAT, ShadowToast.getTextOfLatestToast());
            // Null proves the direct types queued no activity start at all, neither a sheet nor
            // WeChat.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    /** WeChat's public signing certificate: the SDK sends only to a WeChat package signed with it. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813"
            + "094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f67792853"
            + "68656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d"
            + "69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdc"
            + "acc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd"
            + "8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** The device has WeChat (the host's part): its package with that certificate and the SDK level it reports. */
    private static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The certificate hex becomes the package's only signature, matched by the SDK before it
        // sends.
        wx.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The SDK reads this meta-data key to learn what the installed package supports.
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x26060000);
        // Registers the package with Robolectric's package manager, so later lookups of it succeed
        // within this test only.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    @Test
    public void withWeChatTheSessionTimelineAndMiniProgramRequestsCarryThePageImage() throws Exception {
        installWeChat();
        String[] types = {"wx", "wx_circle", "wx_mini_program"};
        // Paired with types by index: friend and mini program both go to the session scene,
        // moments goes to the timeline.
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneSession};
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            WebViewTest.call(web, "share", "{\"type\":\"" + types[i] + "\",\"title\":\"t\",\"url\":\"https://h5.shop.example/\",\"image\":\"" + image
                    + "\",\"miniProgramId\":\"gh_1\",\"miniProgramPath\":\"/pages/index\"}");
            // One-element array so the await lambda can hand the intent it found back out.
            Intent[] toWeChat = new Intent[1];
            // Polled because the request goes out only after the page image is fetched, off the
            // main thread.
            AppHost.await(types[i] + " request", () -> (toWeChat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals("com.tencent.mm", toWeChat[0].getComponent().getPackageName());
            // Rebuilds the request the SDK packed into the intent extras, so scene and message can
            // be checked.
            SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat[0].getExtras());
            assertEquals(types[i], scenes[i], req.scene);
            // the thumbnail is the page's image cut square (not the 120 px logo)
            byte[] thumb = req.message.thumbData;
            // Expected thumbnail width by index: i = 0 and 1 (wx, wx_circle) give 200, i = 2 (mini
            // program) gives 400.
            assertEquals(types[i], i < 2 ? 200 : 400, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
            sent.add(req);
        }
        assertEquals("https://h5.shop.example/?from=wx_circle", ((WXWebpageObject) sent.get(1).message.mediaObject).webpageUrl);
        // Only the prefix is checked, so anything the app appends after the given id still passes.
        assertTrue(((WXMiniProgramObject) sent.get(2).message.mediaObject).userName.startsWith("gh_1"));
    }

    /** A long press on the page (the web view's engine hands it to the view's long-click listener). */
    private static boolean longPress(WebView view) {
        // Calls the listener the app installed on the web view; its return value says whether the
        // press was consumed.
        return shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    @Test
    public void pictureShareShowsTheImageAndLongPressOffersSaving() throws Exception {
        // Title and image only: no url, so this is a picture share.
        WebViewTest.call(web, "share", "{\"title\":\"海报\",\"image\":\"" + image + "\"}");
        Activity sheet = WebViewTest.next();
        assertEquals(View.GONE, sheet.findViewById(R.id.share_url).getVisibility());
        ImageView picture = sheet.findViewById(R.id.image_share);
        // The picture loads asynchronously, so the drawable is polled rather than checked at once.
        AppHost.await("the shared picture", () -> picture.getDrawable() != null);
        sheet.findViewById(R.id.cancel).performClick();
        assertTrue(sheet.isFinishing());

        // a long press on a picture in the page offers to save or share it
        WebView view = web.findViewById(R.id.webview);
        // Makes the web view report that the press landed on an image whose extra is the image
        // URL.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(longPress(view));
        Dialog choose = AppHost.dialog();
        assertNotNull(choose);
        // Sharing the pressed picture to moments still needs WeChat, so the same toast appears.
        choose.findViewById(R.id.share_wx_friend_circle).performClick();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        // A second long press opens a new dialog for the save choice.
        assertTrue(longPress(view));
        AppHost.dialog().findViewById(R.id.save).performClick();
        // Saving runs asynchronously; the success toast is the signal that it finished.
        AppHost.await("the picture saved", () -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        // a long press elsewhere offers nothing
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // With no image under the press the listener returns false, leaving the press unconsumed.
        assertTrue(!longPress(view));
    }
}
