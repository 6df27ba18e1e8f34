/*
 * A Robolectric test of the image viewer, started from the main screen with three images served by
 * the test server. It swipes through the pages while checking the indicator text. It then finds
 * the page in view, double-taps its PinchImageView, and reads the zoom from the image matrix.
 */
package com.elsazo.luckycup.module.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.PinchImageView;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.webview.WebViewTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

/** Job 16, the image viewer: pages with the indicator following, a double tap zooms and restores. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

    @After
    public void tearDown() {
        AppHost.end();
    }

    /**
     * Returns the matrix's x scale. The test compares only this value before and after the taps.
     */
    private static float scale(PinchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void tap(View v, long at) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN at the given time and UP 50 ms later make one short tap. Two taps 150 ms apart
            // make a double tap. The pair that starts at t + 1000 is far from the first pair, so
            // it counts as a separate double tap.
            MotionEvent e = MotionEvent.obtain(at, at + (action == MotionEvent.ACTION_UP ? 50 : 0), action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void pagesFollowTheIndicatorAndADoubleTapZooms() throws Exception {
        Activity main = WebViewTest.toMain();
        String base = AppHost.server().baseUrl();
        ImageViewerActivity.startViewer(main, Arrays.asList(base + "img/a.png?w=1", base + "img/b.png", base + "img/c.png"));
        Activity viewer = WebViewTest.next();
        TextView indicator = viewer.findViewById(R.id.page_title);
        ViewPager pager = viewer.findViewById(R.id.image_viewPager);
        // The indicator format has two spaces before the slash, and it starts at page 1 of 3.
        assertEquals("1  / 3", indicator.getText().toString());
        for (String shown : new String[]{"2  / 3", "3  / 3"}) {
            AppHost.swipeLeft(pager);
            assertEquals(shown, indicator.getText().toString());
        }

        // the picture of the page in view
        PinchImageView[] image = new PinchImageView[1];
        AppHost.await("the page's picture", () -> {
            // A ViewPager keeps neighbouring pages as children. The page in view is the child
            // whose left edge is nearest the pager's scroll offset.
            View near = pager.getChildAt(0);
            for (int i = 1; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                near = Math.abs(page.getLeft() - pager.getScrollX()) < Math.abs(near.getLeft() - pager.getScrollX()) ? page : near;
            }
            image[0] = near.findViewById(R.id.image_viewer);
            // Waits until the picture has loaded, since a PinchImageView with no drawable has no
            // fitted scale to double.
            return image[0].getDrawable() != null;
        });
        float fitted = scale(image[0]);
        long t = SystemClock.uptimeMillis();
        tap(image[0], t);
        tap(image[0], t + 150);
        // The first double tap doubles the fitted scale, within 1e-3. The second double tap
        // restores it.
        assertEquals(2 * fitted, scale(image[0]), 1e-3);
        tap(image[0], t + 1000);
        tap(image[0], t + 1150);
        assertEquals(fitted, scale(image[0]), 1e-3);
        // A fitted scale above zero keeps the doubling check meaningful: with 0 it would pass as 0
        // == 0.
        assertTrue(fitted > 0);
    }
}
