package com.elsazo.mxcache;

import com.elsazo.service.IService;

/**
 * Keyed in-memory cache. Entries expire after a lifetime and may vanish earlier.
 */
public interface CacheService extends IService {
    /**
     * 清空全部缓存
     */
    void clearAll();

    /**
     * 清空过期缓存
     */
    void clearInvalid();

    void clearKey(String key);

    /**
     * Removes every key that starts with keyPreFix.
     */
    void clearKeyPreFix(String keyPreFix);

    /**
     * 获取缓存
     * @param key
     * @param <T>
     * @return null 表示没有缓存
     */
    <T> T getCache(String key);

    <T> T getCache(String key, boolean removeImmediately);

    /**
     * 保存缓存
     * @param key
     * @param value
     */
    <T> boolean saveCache(String key, T value);

    /**
     * 保存缓存
     * @param key
     * @param value
     */
    <T> boolean saveCache(String key, T value, long aliveTime);
}
