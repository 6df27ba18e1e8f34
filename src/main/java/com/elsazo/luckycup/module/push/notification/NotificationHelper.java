/*
 * Posts tappable system notifications on one shared channel. Each notification gets a fresh id
 * from a shared counter, so new ones are added beside existing ones instead of replacing them.
 * showIntentNotification wraps an Intent in a PendingIntent and hands it to showNotification,
 * which fills in a default large icon, adds sound and vibration, and creates the channel on API
 * 26+ before posting.
 */
package com.elsazo.luckycup.module.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.elsazo.luckycup.R;

/**
 * 推送展示
 */
public class NotificationHelper {

    /**
     * Shared across all callers; the first nextId call returns 20001.
     */
    private static int idCounter = 20000;

    /**
     * Synchronized so concurrent callers never receive the same id from the pre-increment.
     */
    public static synchronized int nextId() {
        return ++idCounter;
    }

    public static void showIntentNotification(Context context, Intent intent, String title, String desc, int notificationId) {
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        // The notification id doubles as the request code, so each notification gets its own
        // PendingIntent; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        // The title, possibly replaced by the app name, also serves as the ticker; passing null
        // makes showNotification load the default logo.
        showNotification(context, notificationId, pendingIntent, title, desc, null, title);
    }

    public static void showNotification(Context context, int notificationId, PendingIntent pendingIntent,
                                        String title, String desc,
                                        Bitmap largeIconBitmap, String ticker) {
        // Decodes the logo resource anew on each call that supplies no bitmap.
        if (largeIconBitmap == null) {
            largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        }
        // All notifications share a single channel.
        String channelId = "xyk_channel";
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)                        // 点击可移除
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(R.drawable.logo_push)
                .setLargeIcon(largeIconBitmap)
                .setTicker(ticker)
                .setChannelId(channelId)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(desc))
                .build();
        // OR-ing keeps any defaults the builder set and adds sound and vibration.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);

        // Channels exist only from API 26; re-creating a channel with an existing id does not
        // change its importance once it is set.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(
                    channelId, "xyk_channel", NotificationManager.IMPORTANCE_HIGH);
            // 开启呼吸灯
            channel.enableLights(true);
            // 设置这个渠道拥有桌面角标
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }

        // Posting an id already shown replaces that notification.
        manager.notify(notificationId, notification);
    }

}
