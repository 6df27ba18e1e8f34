/*
 * Posts and removes Runnables on two Android Handlers: one bound to the main looper, and one on a
 * background HandlerThread. The main handler is created with the singleton. The background handler
 * is created on the first postToOther or postToOtherDelayed call. Null Runnables are ignored
 * without error.
 */
package com.elsazo.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

class HandlerDispatcher {
    private static volatile HandlerDispatcher instance;
    private Handler mainHandler;
    /**
     * volatile because ensureOtherHandler publishes it through double-checked locking.
     */
    private volatile Handler otherHandler;

    private HandlerDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    static HandlerDispatcher getInstance() {
        if (instance == null) {
            synchronized (HandlerDispatcher.class) {
                if (instance == null) {
                    instance = new HandlerDispatcher();
                }
            }
        }
        return instance;
    }

    void postToMain(Runnable r) {
        if (null != mainHandler && r != null) {
            mainHandler.post(r);
        }
    }

    void removeFromMain(Runnable r) {
        if (null != mainHandler && r != null) {
            mainHandler.removeCallbacks(r);
        }
    }

    /**
     * Does not create the background handler, so it does nothing before the first post to it.
     */
    void removeFromOther(Runnable r) {
        if (null != otherHandler && r != null) {
            otherHandler.removeCallbacks(r);
        }
    }

    /**
     * delay is in milliseconds, as Handler.postDelayed expects.
     */
    void postToMainDelayed(Runnable r, long delay) {
        if (null != mainHandler && r != null) {
            mainHandler.postDelayed(r, delay);
        }
    }

    /**
     * Starts a HandlerThread named "other-looper" once and builds the handler on its looper;
     * getLooper waits until the thread's looper is ready.
     */
    private void ensureOtherHandler() {
        if (otherHandler == null) {
            synchronized (HandlerDispatcher.class) {
                if (otherHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("other-looper");
                    handlerThread.start();
                    otherHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    void postToOther(Runnable r) {
        ensureOtherHandler();
        if (null != otherHandler && r != null) {
            otherHandler.post(r);
        }
    }

    void postToOtherDelayed(Runnable r, long delay) {
        ensureOtherHandler();
        if (null != otherHandler && r != null) {
            otherHandler.postDelayed(r, delay);
        }
    }
}
