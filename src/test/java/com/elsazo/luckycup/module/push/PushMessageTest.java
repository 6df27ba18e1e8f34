/*
 * Checks push messaging from registration to a tapped notification. A login followed by a
 * simulated process restart registers the push client with the server. Messages handed to the push
 * SDK are then parsed, passed to a listener, shown as notifications and opened by a tap. Before
 * each test and again at the simulated restart, newProcess clears fields of the push singletons by
 * reflection, so registration starts from nothing. The received list, filled by the listener that
 * startLoggedIn registers last, holds every message the app accepted, so an empty list means a
 * message was dropped.
 */
package com.elsazo.luckycup.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.greendao.sqlite.model.MxMessage;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.push.model.ServerMessage;
import com.elsazo.luckycup.module.push.model.UnknownMessage;
import com.elsazo.luckycup.module.push.parser.AppPushManager;
import com.elsazo.luckycup.module.push.service.MessageService;
import com.elsazo.luckycup.webview.WebViewActivity;
import com.elsazo.service.ServiceManager;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Job 17, push: registration with the server, a delivered message parsed, notified and tapped. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushMessageTest {

    /**
     * Static, so it keeps counting across this class's tests. Each login gets the next number, the
     * first ending in 01 through the two-digit format.
     */
    private static int users;
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<MxMessage> received = new ArrayList<>();
    private final MessageService.MessageListener listener = new MessageService.MessageListener() {
        @Override
        public void onReceiveMessage(MxMessage message) {
            received.add(message);
        }

        // Deletions are ignored; no test here checks them.
        @Override
        public void onDeleteMessage(MxMessage message) {
        }
    };

    /** A new process: the push SDK and the app's push entry start without state. */
    @Before
    public void newProcess() throws Exception {
        set(AppPushManager.getInstance(), "registrar", null);
        set(PushManager.getInstance(), "service", null);
        set(PushManager.getInstance(), "online", false);
    }

    @After
    public void tearDown() {
        AppHost.end();
    }

    /**
     * Writes a field declared on the owner's own runtime class, private ones included.
     * getDeclaredField does not search superclasses.
     */
    private static void set(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /**
     * From the icon: privacy agreed, the guide, the main screen; the user has allowed notifications
     * (the order page's dialog stores that) and logs in with the SMS code the server sent; back on
     * the main screen (one instance, singleTask) push is registered: the SDK starts and hands over
     * its client id after that first, still empty, send. The app's next process start sends it.
     */
    private Activity startLoggedIn() throws Exception {
        Activity main = AppHost.launchToMain();
        ServiceManager.getService(PreferenceService.class).saveProperty("notificationAgree", true);
        AppHost.awaitPool();
        AppHost.logIn(main, String.format("139000170%02d", ++users));
        // 0 shows that the first send, made before the SDK had a client id, left push off on the
        // server.
        assertEquals(0, ServiceManager.getService(AccountService.class).getUserInfo().getIsPush());
        assertTrue(AppHost.back() instanceof MainActivity);
        AppHost.awaitPool();
        AppHost.idle();

        // The restart clears app state, and newProcess is called again by hand, since @Before ran
        // only once for this test.
        AppHost.restart();
        newProcess();
        AppHost.launch();
        main = next();
        assertTrue(main instanceof MainActivity);
        AccountService account = ServiceManager.getService(AccountService.class);
        int[] isPush = {-1};
        AppHost.awaitPool();
        AppHost.settle(300);
        // refreshUserInfo answers through a callback, so the answer goes into a one-element array
        // starting at -1. The wait ends once the server reports 1.
        account.refreshUserInfo(info -> isPush[0] = info.getIsPush());
        AppHost.await("push client id registered", () -> isPush[0] == 1);
        // Registered on the service as it stands after the restart.
        ServiceManager.getService(MessageService.class).registerMxMessageListener(listener);
        return main;
    }

    /** The next screen the app starts (some starts pass through pool threads). */
    private static Activity next() {
        // Polls AppHost.follow until it returns an activity, since a start made from a pool thread
        // may not be visible at once.
        Activity[] next = new Activity[1];
        AppHost.await("an activity start", () -> (next[0] = AppHost.follow()) != null);
        return next[0];
    }

    private static boolean deliver(String id, String payload) {
        // The id serves as the message id and, with a task- prefix, as the task id. The payload
        // goes as UTF-8 bytes, and the returned flag tells whether the SDK accepted it.
        boolean sent = PushManager.getInstance().sendTransmitMessage("task-" + id, id, payload.getBytes(StandardCharsets.UTF_8));
        AppHost.settle(100);
        return sent;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    @Test
    public void deliveredMessageIsNotifiedAndItsTapOpensTheLink() throws Exception {
        startLoggedIn();
        String url = AppHost.server().baseUrl() + "index.html#/news";
        assertTrue(deliver("m1", "{\"msgType\":6,\"title\":\"新品上市\",\"desc\":\"今天第二杯半价\",\"url\":\"" + url
                + "\",\"data\":{\"pushTaskId\":\"pt-1\"}}"));

        // One message arrives, keeping its type and id and the pushTaskId from the payload's data
        // object; its data parses back to a ServerMessage carrying the url.
        assertEquals(1, received.size());
        MxMessage message = received.get(0);
        assertEquals(6, message.getMessageType());
        assertEquals("m1", message.getMessageId());
        assertEquals("pt-1", message.getPushTaskId());
        assertEquals(url, JSON.parseObject(message.getData(), ServerMessage.class).getUrl());

        List<Notification> shown = notifications().getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("新品上市", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今天第二杯半价", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification must name a channel that exists, which Android requires from version 8
        // on.
        assertNotNull(manager().getNotificationChannel(n.getChannelId()));

        // Sending the content intent opens the web page, with the url and the push task id as
        // extras.
        n.contentIntent.send();
        Activity page = AppHost.follow();
        assertTrue(page instanceof WebViewActivity);
        assertEquals(url, page.getIntent().getStringExtra("url"));
        assertEquals("pt-1", page.getIntent().getStringExtra("pushTaskId"));
    }

    @Test
    public void malformedMessageIsDroppedAndUnknownTypeKeptWithoutNotification() throws Exception {
        startLoggedIn();
        // The SDK accepts text that isn't JSON and JSON without msgType, yet neither reaches the
        // listener.
        assertTrue(deliver("bad", "not json"));
        assertTrue(deliver("nomsgtype", "{\"title\":\"x\"}"));
        assertTrue(received.isEmpty());

        assertTrue(deliver("new", "{\"msgType\":9,\"title\":\"新功能\"}"));
        assertEquals(1, received.size());
        // An unknown type 9 is kept, but stored as type -1 with an UnknownMessage title in place
        // of the payload's, and no notification is shown.
        assertEquals(-1, received.get(0).getMessageType());
        assertEquals("未知消息", JSON.parseObject(received.get(0).getData(), UnknownMessage.class).getTitle());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void releasingTheAccountTurnsPushOff() throws Exception {
        startLoggedIn();
        AccountService account = ServiceManager.getService(AccountService.class);
        boolean[] out = {false};
        // unreg reports through a callback. After it the user is logged out and the SDK refuses
        // delivery, so deliver returns false.
        account.unreg(() -> out[0] = true);
        AppHost.await("account released", () -> out[0]);
        assertFalse(account.isLogin());
        assertFalse(deliver("late", "{\"msgType\":6,\"title\":\"x\"}"));
        assertTrue(received.isEmpty());
    }
}
