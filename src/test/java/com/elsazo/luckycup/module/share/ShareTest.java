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
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.webview.WebViewTest;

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

    private static final String NO_WECHAT = "您还未安装微信客户端，无法分享";
    private Activity web;
    private String image;

    @Before
    public void setUp() throws Exception {
        WebViewTest.toMain();
        web = WebViewTest.open("https://h5.shop.example/#/invite");
        image = AppHost.server().baseUrl() + "img/invite.png";
    }

    @After
    public void tearDown() {
        AppHost.end();
    }

    @Test
    public void pageShareOpensTheSheetWhoseChannelsAnswer() throws Exception {
        WebViewTest.call(web, "share", "{\"title\":\"一起喝\",\"content\":\"新品\",\"url\":\"https://h5.shop.example/#/invite?id=3\",\"image\":\"" + image + "\"}");
        Activity sheet = WebViewTest.next();
        assertTrue(sheet instanceof ShareActivity);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_url).getVisibility());
        // no WeChat app on this device: the app says so and the sheet stays
        sheet.findViewById(R.id.share_wx_friend).performClick();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        assertTrue(!sheet.isFinishing());
        sheet.findViewById(R.id.share_url).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.shop.example/#/invite?id=3", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(sheet.isFinishing());

        // direct types go to WeChat at once (friend, moments, mini program); none opens a screen
        for (String type : new String[]{"wx", "wx_circle", "wx_mini_program"}) {
            ShadowToast.reset();
            WebViewTest.call(web, "share", "{\"type\":\"" + type + "\",\"title\":\"t\",\"url\":\"https://h5.shop.example/\",\"miniProgramId\":\"gh_1\",\"miniProgramPath\":\"/pages/index\"}");
            assertEquals(type, NO_WECHAT, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    /** A long press on the page (the web view's engine hands it to the view's long-click listener). */
    private static boolean longPress(WebView view) {
        return shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    @Test
    public void pictureShareShowsTheImageAndLongPressOffersSaving() throws Exception {
        WebViewTest.call(web, "share", "{\"title\":\"海报\",\"image\":\"" + image + "\"}");
        Activity sheet = WebViewTest.next();
        assertEquals(View.GONE, sheet.findViewById(R.id.share_url).getVisibility());
        ImageView picture = sheet.findViewById(R.id.image_share);
        AppHost.await("the shared picture", () -> picture.getDrawable() != null);
        sheet.findViewById(R.id.cancel).performClick();
        assertTrue(sheet.isFinishing());

        // a long press on a picture in the page offers to save or share it
        WebView view = web.findViewById(R.id.webview);
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(longPress(view));
        Dialog choose = AppHost.dialog();
        assertNotNull(choose);
        choose.findViewById(R.id.share_wx_friend_circle).performClick();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        assertTrue(longPress(view));
        AppHost.dialog().findViewById(R.id.save).performClick();
        AppHost.await("the picture saved", () -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        // a long press elsewhere offers nothing
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertTrue(!longPress(view));
    }
}
