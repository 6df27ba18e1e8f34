package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * Stand-in for the push SDK (the push service can't be had). initialize finds the app's
 * {@link GTIntentService} subclass among the manifest's services and hands it the process id and
 * a client id (made once, kept in the app's preferences "igexin_stand_in"); turnOnPush/turnOffPush
 * report the online state. {@link #sendTransmitMessage} and {@link #sendNotificationMessage} are
 * the push server's side: the start or a test delivers a message through them while push is on.
 * All callbacks run on the main looper.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private GTIntentService service;
    private Context appContext;
    private String clientId;
    private boolean online;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("igexin_stand_in", Context.MODE_PRIVATE);
        clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        service = findService(appContext);
        GTIntentService target = service;
        String cid = clientId;
        if (target != null) {
            main.post(() -> {
                target.onReceiveServicePid(appContext, Process.myPid());
                target.onReceiveClientId(appContext, cid);
            });
        }
    }

    public synchronized void turnOnPush(Context context) {
        setOnline(true);
    }

    public synchronized void turnOffPush(Context context) {
        setOnline(false);
    }

    /** The push server sends a pass-through message; false when push is not initialized or off. */
    public synchronized boolean sendTransmitMessage(String taskId, String messageId, byte[] payload) {
        if (service == null || !online) {
            return false;
        }
        GTIntentService target = service;
        GTTransmitMessage message = new GTTransmitMessage(taskId, messageId, clientId,
                appContext.getPackageName(), taskId + "_" + messageId, payload);
        main.post(() -> target.onReceiveMessageData(appContext, message));
        return true;
    }

    /** The push server shows a notification (clicked: the user also taps it). */
    public synchronized boolean sendNotificationMessage(String taskId, String messageId, String title,
                                                        String content, boolean clicked) {
        if (service == null || !online) {
            return false;
        }
        GTIntentService target = service;
        GTNotificationMessage message = new GTNotificationMessage(taskId, messageId, clientId,
                appContext.getPackageName(), title, content);
        main.post(() -> {
            target.onNotificationMessageArrived(appContext, message);
            if (clicked) {
                target.onNotificationMessageClicked(appContext, message);
            }
        });
        return true;
    }

    private void setOnline(boolean on) {
        if (service == null || online == on) {
            return;
        }
        online = on;
        GTIntentService target = service;
        main.post(() -> target.onReceiveOnlineState(appContext, on));
    }

    private static GTIntentService findService(Context context) {
        ServiceInfo[] services = null;
        try {
            services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found", e);
        }
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            try {
                Class<?> type = Class.forName(info.name, true, context.getClassLoader());
                if (GTIntentService.class.isAssignableFrom(type)) {
                    GTIntentService instance = (GTIntentService) type.getDeclaredConstructor().newInstance();
                    instance.attach(context);
                    instance.onCreate();
                    return instance;
                }
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "service " + info.name + " can't be loaded", e);
            }
        }
        Log.w(TAG, "no GTIntentService subclass declared in the manifest");
        return null;
    }
}
