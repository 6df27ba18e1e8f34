/*
 * Receives AppForegroundMonitor's notices when the app enters the foreground or the background.
 */
package com.elsazo.mxbase.activity;

public interface AppStateListener { //应用前后台切换回调
    void onEnterForeground();
    void onEnterBackground();
}
