/*
 * Robolectric tests of the app's local data, driven through the AppHost harness. They check
 * preferences written in one launch and read back after a restart, and a memory cache with per-key
 * lifetimes and prefix clearing. They also check that an uncaught worker exception leaves one JSON
 * crash report and one entry in the harness's crash list. Each test launches through AppHost and
 * ends it in tearDown.
 */
package com.elsazo.luckycup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.splash.guide.GuideActivity;
import com.elsazo.mxbase.utils.FileUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 18, local data: preferences (greenDAO) across a restart, the memory cache, the crash handler. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalDataTest {

    @After
    public void tearDown() {
        // Ending the host after every test keeps one test's launched app from carrying into the
        // next.
        AppHost.end();
    }

    private static PreferenceService prefs() {
        return ServiceManager.getService(PreferenceService.class);
    }

    @Test
    public void preferencesSurviveARestartOfTheApplication() throws Exception {
        AppHost.launch();
        // Accepts the first-launch dialog; after the restart, the test expects that dialog not to
        // appear again.
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        assertTrue(AppHost.follow() instanceof GuideActivity);
        prefs().saveProperty("count", 7);
        AppHost.awaitPool(); // one save of a key at a time, as the app makes them
        prefs().saveProperty("count", 8);
        prefs().saveProperty("tags", new ArrayList<>(Arrays.asList("a", "b")));
        prefs().saveProperty("gone", "x");
        // The pool is drained between steps, so the delete of "gone" follows its save.
        AppHost.awaitPool();
        prefs().deleteProperty("gone");
        AppHost.awaitPool();

        // All queued writes have been waited for before the restart, so the reads after it have to
        // come back from stored data.
        AppHost.restart();
        AppHost.launch();
        assertNull("privacy already agreed", AppHost.dialog());
        // On the second launch the guide is skipped and the main screen comes next.
        assertTrue("guide shown once", AppHost.follow() instanceof MainActivity);
        // count reads back as the later value 8; the default 0 would apply only if the key were
        // missing.
        assertEquals(8, (int) prefs().getProperty("count", 0));
        assertEquals(Arrays.asList("a", "b"), prefs().getProperty("tags"));
        assertNull(prefs().getProperty("gone"));
        // A key that was never saved returns the supplied default.
        assertEquals("none", prefs().getProperty("missing", "none"));
    }

    @Test
    public void cacheKeepsEachValueForItsLifetime() throws Exception {
        AppHost.launch();
        CacheService cache = ServiceManager.getService(CacheService.class);
        Object order = new Object();
        // A 60 s lifetime outlives the test; order.b has no lifetime argument and is expected to
        // be still present when clearKeyPreFix runs.
        cache.saveCache("order.a", order, 60_000);
        cache.saveCache("order.b", "b");
        cache.saveCache("short", "s", 30);
        // A lifetime of 0 is accepted, since the save returns true, but the value is already gone
        // on the next read.
        assertTrue(cache.saveCache("dead", "d", 0));
        assertSame(order, cache.getCache("order.a"));
        assertNull(cache.getCache("dead"));
        // Sleeping 60 ms, twice the 30 ms lifetime, lets "short" expire.
        Thread.sleep(60);
        assertNull(cache.getCache("short"));

        // The true flag returns the value and removes it, so the next plain read is null.
        assertSame(order, cache.getCache("order.a", true));
        assertNull(cache.getCache("order.a"));
        cache.saveCache("other", "o");
        // Only keys that start with "order." are cleared, so "other" survives.
        cache.clearKeyPreFix("order.");
        assertNull(cache.getCache("order.b"));
        assertEquals("o", cache.getCache("other"));
    }

    @Test
    public void crashIsRecordedAndHandedOn() throws Exception {
        // Mounted external storage lets FileUtils.getDirPath resolve the crash directory in the
        // external files area instead of the internal fallback.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.launch();
        // the device's storage outlives the process (and the run): earlier reports stay beside the new one
        File dir = new File(FileUtils.getDirPath("crash"));
        // Reports already present are remembered, so only the new one is counted.
        List<File> earlier = dir.exists() ? Arrays.asList(dir.listFiles()) : new ArrayList<>();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom on a worker", new RuntimeException("root cause"));
        });
        worker.start();
        // An uncaught exception is dispatched on the worker thread itself before it terminates, so
        // join returns only after the handlers have run.
        worker.join();

        // Exactly one entry in AppHost.crashes shows the exception was passed on; it is cleared
        // before the report checks.
        assertEquals("handed on to the platform's handler", 1, AppHost.crashes.size());
        AppHost.crashes.clear();
        List<File> reports = new ArrayList<>(Arrays.asList(dir.listFiles()));
        reports.removeAll(earlier);
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).getName().matches("crash-\\d+\\.txt"));
        JSONObject report = JSON.parseObject(new String(Files.readAllBytes(reports.get(0).toPath()), "UTF-8"));
        // The cause text has to hold both the thrown message and its nested cause's message.
        assertTrue(report.getString("cause").contains("boom on a worker"));
        assertTrue(report.getString("cause").contains("root cause"));
        assertEquals(false, report.getBoolean("catched"));
    }
}
