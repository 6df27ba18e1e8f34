/*
 * Holds process-wide facts about the running app in one lazily created instance. Once init is
 * given the Application, the instance records whether the package is debuggable and what its
 * package name is. Other code reads the flag through isDebuggable, so init must run first; until
 * then the flag stays false.
 */
package com.elsazo.luckycup;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppEnvironment {
    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * object.
     */
    private static volatile AppEnvironment instance;

    private boolean debuggable;
    private String packageName = "";

    private AppEnvironment() { }

    public static AppEnvironment getInstance() {
        if (instance == null) {
            synchronized (AppEnvironment.class) {
                if (instance == null) {
                    instance = new AppEnvironment();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any caller relies on isDebuggable; LuckyApplication.onCreate calls it before
     * starting the framework.
     */
    public void init(Application application) {

        debuggable = checkDebuggable(application);

        Log.i("PosLog", debuggable ? "DEBUG" : "RELEASE");

        readPackageInfo(application);

    }

    private void readPackageInfo(Context context) {
        packageName = context.getPackageName();

        try {
            // Any failure from the label lookup is swallowed, and packageName keeps the value set
            // above.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String appName = applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception ignored) {
        }
    }

    private boolean checkDebuggable(Application application) {
        try {
            ApplicationInfo info = application.getApplicationInfo();
            // Example: a flags value with the FLAG_DEBUGGABLE bit set gives true; if reading the
            // info throws, the method falls through to false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

}
