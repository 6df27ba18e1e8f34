/*
 * Scans QR codes from the home screen without a camera. The scan helper draws a code onto a white
 * frame, saves it as a PNG and puts its path in a system property. It then taps the scan button
 * and returns the scanner page. The tests check where each scanned text leads and what happens
 * when the camera permission is denied. setUp reaches the main screen afresh for each test, and
 * tearDown clears the property so no later test sees this test's image.
 */
package com.elsazo.luckycup.module.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.imageviewer.ImageViewerActivity;
import com.elsazo.luckycup.module.qrcode.result.ScanResultActivity;
import com.elsazo.luckycup.module.qrcode.scan.QrcodeScanActivity;
import com.elsazo.luckycup.module.settings.aboutus.AboutUsActivity;
import com.elsazo.luckycup.webview.WebViewTest;
import com.king.zxing.util.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 16, QR codes: the home screen's scan button, the scanner fed a printed code, its result. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeScanTest {

    private Activity main;

    @Before
    public void setUp() throws Exception {
        main = WebViewTest.toMain();
    }

    @After
    public void tearDown() {
        System.clearProperty("zxing.capture.image");
        AppHost.end();
    }

    /** Holds a printed QR code of text before the camera and taps the home screen's scan button. */
    private Activity scan(String text) throws Exception {
        // Each scan writes a new temporary file, so repeated scans in one test don't share an
        // image.
        File image = File.createTempFile("qrcode", ".png");
        // Removed when the JVM exits, not when the test ends.
        image.deleteOnExit();
        // the camera's frame: the code held in the middle of the scan area
        Bitmap frame = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        // A 320-pixel code drawn at (160, 160) on a 640-pixel frame leaves a 160-pixel white
        // margin on every side, so the code sits in the middle.
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(CodeUtils.createQRCode(text, 320, 320), 160, 160, null);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the tap, so it is in place when the scanner starts.
        System.setProperty("zxing.capture.image", image.getPath());
        main.findViewById(R.id.qrcode_scan).performClick();
        Activity scanner = WebViewTest.next();
        assertTrue(scanner instanceof QrcodeScanActivity);
        // Runs the main looper's pending work before the caller checks the scanner.
        AppHost.idle();
        return scanner;
    }

    @Test
    public void appLinkRoutesAndPlainTextShowsTheResult() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An app-scheme link closes the scanner and opens the screen it names, with the extra
        // qrcode set to "1".
        Activity scanner = scan("luckycup://settings/about");
        assertTrue(scanner.isFinishing());
        Activity about = WebViewTest.next();
        assertTrue(about instanceof AboutUsActivity);
        assertEquals("1", about.getIntent().getStringExtra("qrcode"));

        // Text that is not a link also closes the scanner, and the result page shows it unchanged.
        scanner = scan("TABLE-12 取餐码 3015");
        assertTrue(scanner.isFinishing());
        Activity result = WebViewTest.next();
        assertTrue(result instanceof ScanResultActivity);
        assertEquals("TABLE-12 取餐码 3015", ((TextView) result.findViewById(R.id.result)).getText().toString());

        // a link to a picture opens the image viewer
        scanner = scan(AppHost.server().baseUrl() + "img/cup.png");
        Activity viewer = WebViewTest.next();
        assertTrue(viewer instanceof ImageViewerActivity);
        // The title reads page one of one, with the spacing the layout gives it; the pager holds
        // one image.
        assertEquals("1  / 1", ((TextView) viewer.findViewById(R.id.page_title)).getText().toString());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_viewPager)).getAdapter().getCount());
    }

    @Test
    public void noCameraShowsADialogAndAForeignLinkKeepsTheScannerOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.qrcode_scan).performClick();
        AppHost.idle();
        // the system asks the user, who denies
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        // Robolectric answers no permission request, so the fragment tagged mx_permission is
        // handed a denial for request code 1 by hand.
        Fragment ask = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("mx_permission");
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.idle();
        Dialog noCamera = AppHost.dialog();
        assertTrue(noCamera != null);
        noCamera.dismiss();
        // Dismissing the dialog starts no other screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity scanner = scan("https://example.org/pay?id=1");
        // A link from another site is not recognised: a toast says so and the scanner stays open.
        assertEquals("无法识别此二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }
}
