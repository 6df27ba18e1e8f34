/*
 * Keeps one shared MessageHandler behind a soft reference, so the garbage collector may clear it
 * when memory runs low and the next getMessageHandler call builds a fresh one.
 */
package com.elsazo.luckycup.greendao.sqlite;

import com.elsazo.luckycup.greendao.sqlite.handler.MessageHandler;

import java.lang.ref.SoftReference;

public class DaoCache {
    private static final DaoCache instance = new DaoCache();
    private SoftReference<MessageHandler> cache;

    /**
     * Private, so getInstance is the only way to reach the shared cache.
     */
    private DaoCache() {}
    public static DaoCache getInstance() {
        return instance;
    }

    // Recreates the handler when the soft reference is missing or has been cleared.
    public MessageHandler getMessageHandler() {
        MessageHandler handler = cache == null ? null : cache.get();
        if (handler == null) {
            handler = new MessageHandler();
            cache = new SoftReference<>(handler);
        }
        return handler;
    }
}
