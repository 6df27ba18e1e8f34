package com.elsazo.luckycup.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.elsazo.luckycup.host.HostRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start command (README: {@code mvn -B -o test -Dtest=AppStart}; not in the default test run).
 * Starts the backend replacement, has Robolectric create the Application and the launcher
 * activity from the manifest, runs the main looper through splash, the privacy dialog (agree),
 * the guide's pages and the main screen's tabs, and writes each screen to target/screens/*.png.
 */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("[host] backend replacement at " + AppHost.server().baseUrl());
        Activity splash = AppHost.launch();
        AppHost.screenshot(splash, "1-splash-privacy");
        StartTest.answerPrivacy(true);

        Activity guide = AppHost.follow();
        int[] page = {0};
        Activity main = StartTest.guideToHome(guide, () -> shot(guide, "2-guide-" + page[0]++));

        AppHost.awaitPool();
        AppHost.settle(1000);
        shot(main, "3-main-tab1");
        for (int index : new int[]{1, 2, 3}) {
            StartTest.selectTab(main, index);
            AppHost.settle(1000);
            shot(main, "3-main-tab" + (index + 1));
        }
        AppHost.end();
    }

    private static void shot(Activity activity, String name) {
        try {
            AppHost.screenshot(activity, name);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
