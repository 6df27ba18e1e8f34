/*
 * Static holder for the Application and a debug flag, both set by init, which also registers the
 * foreground monitor with that Application.
 */
package com.elsazo.mxbase;

import android.app.Application;

import com.elsazo.mxbase.activity.AppForegroundMonitor;

public class MxBase {

    private static Application application;

    public static boolean debug;

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
        AppForegroundMonitor.instance.register(application);
    }

    public static Application getApplication() {
        // Throws until init has run, so init must come before any call here.
        if (application == null) {
            throw new RuntimeException("Init MxBase First");
        } else {
            return application;
        }
    }

}
