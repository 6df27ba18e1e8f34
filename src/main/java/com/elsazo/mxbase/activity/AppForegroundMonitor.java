/*
 * Tracks whether the whole app has moved to the background or come back, by receiving every
 * activity's lifecycle callbacks once register has been given the Application. Create and destroy
 * events keep ActivityStack up to date. Stop events query the system and resume events clear the
 * state. Registered AppStateListener objects are notified only when the shared inBackground flag
 * actually flips, so each switch is reported once.
 */
package com.elsazo.mxbase.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks{ //Activity的状态监听类
    public static AppForegroundMonitor instance = new AppForegroundMonitor();
    private Application application;
    private List<AppStateListener> listeners = new ArrayList<>();
    /**
     * Starts false, so the first resume after launch sends no foreground callback.
     */
    private AtomicBoolean inBackground = new AtomicBoolean(false);

    private AppForegroundMonitor() {

    }

    public void register(Application application) {
        if (application == null) {
            throw new RuntimeException("application can not be null");
        }
        this.application = application;
        // Activities created before this call are never pushed onto ActivityStack, so register
        // must run before the first activity is created.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.instance.push(activity); //入栈
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.instance.remove(activity); //从栈中删除
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (inBackground.get()) {
            for (AppStateListener listener : listeners) {
                listener.onEnterForeground();
            }
            inBackground.set(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The flag is checked first, so the system query is skipped once background has already
        // been reported.
        if (!inBackground.get() && isAppInBackground()) {
            for (AppStateListener listener : listeners) {
                listener.onEnterBackground();
            }
            inBackground.set(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    /**
     * 判断APP是否位于后台
     *
     * @return true 位于后台 false 位于前台
     */
    private boolean isAppInBackground() {
        Context context = application.getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the app counts as being in the foreground, so no background
        // callback fires.
        if (am == null) return false;

        // Above API 21 the running process list is scanned, and any entry with foreground
        // importance means the app is in the foreground. Older versions instead compare the
        // package of the most recent task's top activity with this app's package.
        if (Build.VERSION.SDK_INT > 21) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses != null && !appProcesses.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return false;
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (topActivity != null)
                    return !context.getPackageName().equals(topActivity.getPackageName());
            }
        }
        // This is reached for a null or empty list, for no foreground process, or for a task
        // without a top activity, and each of these counts as background.
        return true;
    }
}
