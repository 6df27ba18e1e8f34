/*
 * An in-memory key-value cache with an expiry time for each entry. Each value is wrapped in a
 * CacheEntry that records when it expires, and is held through a SoftReference in a
 * ConcurrentHashMap, so the garbage collector may reclaim it under memory pressure. Reads treat a
 * cleared or expired entry as a miss and remove it. clearInvalid sweeps out all such entries, and
 * the other clear methods remove by key, by prefix or everything.
 */
package com.elsazo.mxcache;

import com.elsazo.service.ServiceBinding;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@ServiceBinding(serviceApi = CacheService.class, servicePath = "com.elsazo.mxcache.CacheServiceImpl")
public class CacheServiceImpl implements CacheService {

    /**
     * One hour in milliseconds (3,600,000), used when saveCache gets no alive time.
     */
    private static final long ALIVE_TIME_DEFAULT = 3600 * 1000;

    private ConcurrentHashMap<String, SoftReference<CacheEntry>> cacheMap = new ConcurrentHashMap<>();

    @Override
    public void clearAll() {
        cacheMap.clear();
    }

    @Override
    public void clearInvalid() {
        // Dead keys are gathered in one pass over the entries and removed in a second pass.
        List<String> invalidCache = new ArrayList<>();
        for (Map.Entry<String, SoftReference<CacheEntry>> entry : cacheMap.entrySet()) {
            CacheEntry cached = entry.getValue() == null ? null : entry.getValue().get();
            if (cached == null
                    || !cached.isAlive()) {
                invalidCache.add(entry.getKey());
            }
        }
        if (!invalidCache.isEmpty()) {
            for (String key : invalidCache) {
                cacheMap.remove(key);
            }
        }
    }

    @Override
    public void clearKey(String key) {
        try {
            cacheMap.remove(key);
        } catch (Exception e) {
        }
    }

    @Override
    public void clearKeyPreFix(String keyPreFix) {
        List<String> delKeys = new ArrayList<>();
        for (Map.Entry<String, SoftReference<CacheEntry>> entry : cacheMap.entrySet()) {
            // Matching is case-sensitive, and an empty prefix matches every key.
            if (entry.getKey().startsWith(keyPreFix)) {
                delKeys.add(entry.getKey());
            }
        }
        if (!delKeys.isEmpty()) {
            for (String key : delKeys) {
                cacheMap.remove(key);
            }
        }
    }

    @Override
    public <T> T getCache(String key) {
        return getCache(key, false);
    }

    @Override
    public <T> boolean saveCache(String key, T value) {
        return saveCache(key, value, ALIVE_TIME_DEFAULT);
    }

    @Override
    public <T> T getCache(String key, boolean removeImmediately) {
        SoftReference<CacheEntry> cached = cacheMap.get(key);
        if (cached != null) {
            CacheEntry entry = cached.get();
            // A hit needs a reference that hasn't been cleared and an entry that hasn't expired.
            // With removeImmediately the entry is removed before it is returned, so the value can
            // be read only once.
            if (entry != null && entry.isAlive()) {
                try {
                    if (removeImmediately) {
                        cacheMap.remove(key);
                    }
                    // The cast is unchecked because of type erasure, so a wrong T shows up where
                    // the caller uses the value.
                    return (T) entry.getValue();
                } catch (Exception e) {
                    return null;
                }
            } else {
                // A cleared or expired entry is dropped on read, so later lookups miss at once.
                cacheMap.remove(key);
            }
        }
        return null;
    }

    @Override
    public <T> boolean saveCache(String key, T value, long aliveTime) {
        CacheEntry entry = new CacheEntry(aliveTime, value);
        // Saving under an existing key replaces that entry and restarts its expiry.
        cacheMap.put(key, new SoftReference<>(entry));
        return cacheMap.containsKey(key);
    }

    @Override
    public String serviceClassPath() {
        return "com.elsazo.mxcache.CacheServiceImpl";
    }

    @Override
    public int version() {
        return 1;
    }

    static class CacheEntry {
        private Object value;
        private long expireAt;

        CacheEntry(long aliveTime, Object value) {
            this.value = value;
            // Example: with aliveTime 3,600,000 saved at time t, expireAt is t + 3,600,000, and
            // isAlive turns false at exactly that millisecond because it uses a strict less-than.
            this.expireAt = System.currentTimeMillis() + aliveTime;
        }

        Object getValue() {
            return value;
        }

        boolean isAlive() {
            return System.currentTimeMillis() < expireAt;
        }
    }
}
