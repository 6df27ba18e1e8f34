/*
 * Shows one progress notification under the fixed id 10000 and updates or cancels it later.
 * showNotification must run first: it stores the built notification and the manager in fields, and
 * updateProgress returns without doing anything while either is null. Progress runs from 0 to 100.
 * The notification is built with the top activity as its context.
 */
package com.elsazo.luckycup.module.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.activity.ActivityStack;

/**
 * 推送消息通知
 */
public class PushNotifier {

    /**
     * The last notification posted; updateProgress rebuilds from it and stores the result back.
     */
    private Notification notification;
    private NotificationManagerCompat manager;

    /**
     * 展示推送消息
     */
    public void showNotification(String title, boolean onlyAlertOnce) {
        int smallIconId = R.drawable.logo_push;
        int largeIconId = R.drawable.logo;
        // The same id serves as the notification id and, as the string "10000", as the channel id;
        // updateProgress and cancelNotification rely on this value.
        int notifyId = 10000;
        int maxProgress = 100;
        int minProgress = 0;
        String channelId = String.valueOf(notifyId);

        // Uses a local variable that shadows the field, then copies it to the field after
        // building; there must be a top activity at this point.
        Notification notification = new NotificationCompat.Builder(ActivityStack.instance.getTopActivity(), channelId)
                .setOnlyAlertOnce(onlyAlertOnce)    // 只有第一次弹出的时候会提示
                .setAutoCancel(false)
                .setContentIntent(null)
                .setContentTitle(title)             // 标题
                .setSmallIcon(smallIconId)
                .setLargeIcon(BitmapFactory.decodeResource(MxBase.getApplication().getResources(), largeIconId))
                .setTicker(title)
                .setProgress(maxProgress, minProgress, false)  // 显示进度条, false是关闭动画
                .setChannelId(channelId)
                .build();
        this.notification = notification;
        // Plain assignment replaces any defaults the builder set with all of sound, vibration and
        // lights.
        notification.defaults = Notification.DEFAULT_ALL;
        manager = NotificationManagerCompat.from(ActivityStack.instance.getTopActivity());

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, "xyk_channel", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        manager.notify(notifyId, notification);
    }

    /**
     * 更新进度
     */
    public void updateProgress(int progress) {
        // Skips when showNotification has not run yet or when there is no application.
        if (notification == null || manager == null || MxBase.getApplication() == null) {
            return;
        }
        int maxProgress = 100;
        int notifyId = 10000;
        boolean indeterminate = false;  //false是关闭动画
        // recoverBuilder exists from API 24; rebuilding keeps title and icons and changes only the
        // progress value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification.Builder builder = Notification.Builder.recoverBuilder(MxBase.getApplication(), notification);
            builder.setProgress(maxProgress, progress, indeterminate);
            // Storing the rebuilt notification lets the next update start from the latest state.
            notification = builder.build();
            manager.notify(notifyId, notification);
        } else {
            // Before API 24 the progress bar inside the existing content view is changed directly,
            // and the same object is posted again.
            notification.contentView.setProgressBar(android.R.id.progress, maxProgress, progress, false);
            manager.notify(notifyId, notification);
        }
    }

    /**
     * 取消展示推送消息
     */
    public void cancelNotification() {
        // Has no effect until showNotification has set the manager.
        if (manager != null) {
            manager.cancel(10000);
        }
    }

}
