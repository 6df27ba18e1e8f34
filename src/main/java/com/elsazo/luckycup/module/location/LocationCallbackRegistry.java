package com.elsazo.luckycup.module.location;

/**
 * Callers register from onActive and unregister from onInactive with the same callback.
 */
public final class LocationCallbackRegistry {
    public static void register(LocationCallback callback) {
    }

    public static void unregister(LocationCallback callback) {
    }
}
