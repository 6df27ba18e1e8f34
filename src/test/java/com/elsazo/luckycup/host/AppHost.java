package com.elsazo.luckycup.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.elsazo.luckycup.network.loader.RetrofitClient;

import server.BackendServer;

/**
 * The host's part under Robolectric (what the device and its activity manager do): start the
 * backend replacement, create the Application from the manifest (tests run with
 * {@code @LazyApplication(ON)}, so that happens on the first launch, after the server address is
 * set), start the launcher activity, bring up each activity the app starts, run the main looper,
 * deliver touches, and draw screens to PNG files. One test is one app process: {@link #end()}
 * drops the app's process-wide singletons, as a process exit would.
 */
public final class AppHost {

    private static BackendServer server;
    private static final Thread.UncaughtExceptionHandler HOST_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    /** Uncaught throwables on any app thread (the app's CrashHandler hands them on to here). */
    public static final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());

    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private static final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private static boolean running;

    private AppHost() { }

    /** The backend replacement, started once per test JVM on a free loopback port. */
    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
        }
        return server;
    }

    /** Points luckycup.server at a loopback port that nothing listens on. */
    public static void serverDown() throws IOException {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:" + port + "/");
    }

    /**
     * Starts the manifest's launcher activity, as a tap on the app's icon does; the first call in a
     * test starts the process: it points the app at the backend replacement (unless a test pointed
     * it elsewhere) and has Robolectric create the Application.
     */
    public static Activity launch() throws IOException {
        if (!running) {
            running = true;
            if (System.getProperty(BackendServer.PROPERTY) == null) {
                System.setProperty(BackendServer.PROPERTY, server().baseUrl());
            }
            // a late reply of the last test may have built the network client while no server was set
            setStatic("com.elsazo.luckycup.network.loader.RetrofitClient", "instance", null);
            setStatic("com.elsazo.luckycup.core.LoaderProvider", "instance", null);
            crashes.clear();
            // a device's storage outlives the process (restart() keeps it): the app keeps paths to
            // it in statics; each test starts on a wiped device
            File storage = new File("target/device-storage").getAbsoluteFile();
            wipe(storage);
            storage.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /** Runs the main looper until it has nothing due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the looper's clock on by one 20 ms frame, running what falls due. */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper, its clock following the wall clock, until cond holds (at most 30 s). */
    public static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            tick();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for about ms of wall time (its clock following), then on until the app
     * has had no request in flight and no pool task for 100 ms, letting network replies come back.
     */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        long[] quietSince = {Long.MAX_VALUE};
        await("the app's requests", () -> {
            long now = System.currentTimeMillis();
            if (RetrofitClient.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0 || !poolIdle()) {
                quietSince[0] = Long.MAX_VALUE;
            } else if (quietSince[0] == Long.MAX_VALUE) {
                quietSince[0] = now;
            }
            return now >= end && now - quietSince[0] >= 100;
        });
        idle();
    }

    private static boolean poolIdle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) staticOrField("com.elsazo.threadpool.ThreadPoolManager", "executor");
        return pool == null || (pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Waits until the app's pool (ThreadPoolManager) has no queued or running task. */
    public static void awaitPool() {
        // a task just taken from the queue shows as neither queued nor active: three idle looks running
        int[] idle = {0};
        await("the app's pool threads", () -> (idle[0] = poolIdle() ? idle[0] + 1 : 0) >= 3);
    }

    /**
     * Runs the looper and brings up the next activity the app started (as the activity manager
     * would), stopping the ones it covers and destroying the finished ones. Returns it, or null.
     */
    public static Activity follow() {
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Activity activity = start(next);
        settle(0); // its first requests answered, as a user sees it before touching it
        return activity;
    }

    /** Waits for the pool, then follows: for starts that pass through pool threads. */
    public static Activity awaitNext() {
        Activity[] next = new Activity[1];
        await("an activity start", () -> (next[0] = follow()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing()) {
                if (!stopped.remove(c)) {
                    c.pause().stop();
                }
                c.destroy();
                controllers.remove(c);
            } else if (stopped.add(c)) {
                c.pause().stop();
            }
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    /** Recreates a started activity as a rotation does (state saved, a new instance restored from it). */
    public static Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                c.recreate();
                idle();
                return c.get();
            }
        }
        throw new AssertionError("not started by the host: " + activity);
    }

    /** The dialog showing now, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** A finger drag from 80% to 20% of the view's width (next page of a pager), then the looper runs past the settle. */
    public static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f, x0 = v.getWidth() * 0.8f, x1 = v.getWidth() * 0.2f;
        touch(v, t, t, MotionEvent.ACTION_DOWN, x0, y);
        for (int i = 1; i <= 10; i++) {
            touch(v, t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y);
        }
        touch(v, t, t + 176, MotionEvent.ACTION_UP, x1, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View v, long down, long at, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Draws the activity's window (and a dialog showing over it, centred) into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[host] screen " + out.getPath() + " (" + activity.getClass().getSimpleName() + ")");
        return out;
    }

    /**
     * Ends the app process: waits for its pool, destroys its activities and drops the app's
     * process-wide singletons (a new process would start without them), restoring the host's
     * uncaught-exception handler and the server address. Fails if an app thread died of an
     * uncaught throwable.
     */
    public static void end() {
        if (!running) {
            return;
        }
        running = false;
        settle(0); // its pool and requests done: the test's replies land in this process, not the next
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            (stopped.contains(c) ? c : c.pause().stop()).destroy();
        }
        controllers.clear();
        stopped.clear();
        for (String singleton : new String[]{
                "com.elsazo.service.ServiceManager", "com.elsazo.mxbase.utils.SharedPrefs",
                "com.elsazo.luckycup.CrashHandler", "com.elsazo.luckycup.AppEnvironment",
                "com.elsazo.luckycup.network.loader.RetrofitClient", "com.elsazo.luckycup.core.LoaderProvider"}) {
            setStatic(singleton, "instance", null);
        }
        Thread.setDefaultUncaughtExceptionHandler(HOST_HANDLER);
        // the device stays pointed at the server: a test that touches the app before launch() starts
        // its process with the server's address too
        if (server != null) {
            System.setProperty(BackendServer.PROPERTY, server.baseUrl());
        } else {
            System.clearProperty(BackendServer.PROPERTY);
        }
        if (!crashes.isEmpty()) {
            throw new AssertionError("an app thread crashed", crashes.get(0));
        }
    }

    private static Object staticOrField(String className, String field) {
        try {
            Class<?> cls = Class.forName(className);
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            Object owner = null;
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                owner = cls.getMethod("getInstance").invoke(null);
            }
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void wipe(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                wipe(c);
            }
        }
        f.delete();
    }

    /**
     * A new app process on the same data (files, databases, preferences): ends this one, then has
     * the Application created again, pointed at the backend replacement. Then launch() as usual.
     */
    public static void restart() throws IOException {
        end();
        running = true;
        System.setProperty(BackendServer.PROPERTY, server().baseUrl());
        crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Runs the looper and, as the activity manager does when the top activity finished (back,
     * close, done), destroys the finished activities and resumes the one now on top. Returns it.
     */
    public static Activity back() {
        idle();
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing()) {
                if (!stopped.remove(c)) {
                    c.pause().stop();
                }
                c.destroy();
                controllers.remove(c);
            }
        }
        ActivityController<? extends Activity> top = controllers.get(controllers.size() - 1);
        if (stopped.remove(top)) {
            top.restart().resume();
        }
        idle();
        return top.get();
    }

    /**
     * Logs phone in through the app's own LoginActivity as a user does: the log-in page showing
     * (current), else the one the app just started, else the "/login" route; types the phone,
     * ticks the agreement, fetches a code through the captcha page (the host plays the web
     * engine: it loads the page from the server and runs its verify button's bridge call), types
     * the code the server issued and logs in. Returns once the page closed with a user stored.
     */
    public static void logIn(Activity current, String phone) throws IOException {
        Activity login = current;
        if (!(login instanceof com.elsazo.luckycup.module.account.login.LoginActivity)) {
            login = follow();
        }
        if (!(login instanceof com.elsazo.luckycup.module.account.login.LoginActivity)) {
            com.elsazo.luckycup.module.router.AppRouter.routeUrl("/login");
            login = awaitNext();
        }
        ((android.widget.EditText) login.findViewById(com.elsazo.luckycup.R.id.login_phone_number)).setText(phone);
        View agree = login.findViewById(com.elsazo.luckycup.R.id.select);
        if (!agree.isSelected()) {
            agree.performClick();
        }
        String before = server().lastSmsCode(phone);
        login.findViewById(com.elsazo.luckycup.R.id.login_fetch_sms_code).performClick();
        passCaptcha(awaitNext());
        await("an SMS code for " + phone, () -> {
            try {
                String code = server().lastSmsCode(phone);
                return code != null && !code.equals(before);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        ((android.widget.EditText) login.findViewById(com.elsazo.luckycup.R.id.login_phone_code)).setText(server().lastSmsCode(phone));
        login.findViewById(com.elsazo.luckycup.R.id.login_action).performClick();
        Activity page = login;
        await("log-in page closed with a user", () -> page.isFinishing() && com.elsazo.service.ServiceManager
                .getService(com.elsazo.luckycup.module.account.AccountService.class).getUserInfo() != null);
        idle();
    }

    /**
     * The web engine's part on the captcha page (a WebViewActivity): loads the page it shows from
     * the server, and does what its verify button's script does: queue the bridge message
     * "captchaResult" with the page's one-time captchaVerifyParam, and hand the queue back when
     * the app fetches it.
     */
    public static void passCaptcha(Activity web) throws IOException {
        android.webkit.WebView view = web.findViewById(com.elsazo.luckycup.R.id.webview);
        String url = shadowOf(view).getLastLoadedUrl();
        String html;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("captchaVerifyParam:'([^']+)'").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no captcha on " + url);
        }
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "mxbc://__QUEUE_MESSAGE__/");
        String queue = com.alibaba.fastjson.JSON.toJSONString(Collections.singletonList(
                java.util.Map.of("handlerName", "captchaResult", "data", "{\"captchaVerifyParam\":\"" + m.group(1) + "\"}")));
        client.shouldOverrideUrlLoading(view, "mxbc://return/_fetchQueue/"
                + java.net.URLEncoder.encode(queue, java.nio.charset.StandardCharsets.UTF_8));
        idle();
    }

    /** From the icon to the main screen as a first-time user (the device granting permissions): launch, agree to privacy, swipe the guide, open. */
    public static Activity launchToMain(String... permissions) throws IOException {
        launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        StartTest.answerPrivacy(true);
        return StartTest.guideToHome(follow(), () -> { });
    }
}
