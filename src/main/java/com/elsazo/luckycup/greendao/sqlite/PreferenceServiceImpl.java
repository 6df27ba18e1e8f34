/*
 * Stores Serializable values by string key as hex strings in a greenDAO Preference table. Writes
 * and deletes run on the thread pool, while reads run on the caller's thread. saveProperty and
 * deleteProperty record their intent in mPending before queuing a task, so an immediate
 * getProperty sees the new state. Each task drops its entry when done, but only if no newer
 * operation on that key has replaced it. Every touch of mPending happens under the instance lock.
 */
package com.elsazo.luckycup.greendao.sqlite;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.AppEnvironment;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.greendao.PreferenceDao;
import com.elsazo.luckycup.greendao.sqlite.helper.GreenDaoServiceBase;
import com.elsazo.luckycup.greendao.sqlite.model.Preference;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxobject_serializable.SerializableService;
import com.elsazo.service.ServiceManager;
import com.elsazo.threadpool.ThreadPoolManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PreferenceServiceImpl extends GreenDaoServiceBase implements PreferenceService {

    // Latest queued value per key (element 0 is null for a queued delete) until its task finishes.
    private final Map<String, String[]> mPending = new HashMap<>();

    public PreferenceServiceImpl() {
        AppLogger.info("PreferenceService(%s) init", getDbName());
    }

    /**
     * Compares by identity, because each save or delete puts a new array for the key. With save A
     * then save B, A's task finishing removes nothing, since the map holds B's token. Only B's
     * task clears the entry.
     */
    private synchronized void clearPending(String key, String[] token) {
        if (mPending.get(key) == token) {
            mPending.remove(key);
        }
    }

    @Override
    public synchronized void deleteProperty(String key) {
        // A one-element array whose slot stays null marks a pending delete. The array object
        // itself is the token that clearPending matches.
        final String[] token = new String[1];
        mPending.put(key, token);
        ThreadPoolManager.getInstance().execute(new AsyncTask() {
            @Override
            public void execute() {
                try {
                    Preference preference = mDaoSession.getPreferenceDao().queryBuilder().where(PreferenceDao.Properties.Key.eq(key)).build().unique();
                    if (preference != null) {
                        mDaoSession.getPreferenceDao().deleteByKey(preference.getId());
                        if (AppEnvironment.getInstance().isDebuggable()) {
                            AppLogger.debug("删除设置: " + key);
                        }
                    }
                } finally {
                    // Runs even if the query or delete throws, so a failed task can't leave a
                    // stale pending entry answering reads.
                    clearPending(key, token);
                }
            }
        });
    }

    @Override
    public synchronized <T> T getProperty(String key) {
        // Runs on the caller's thread; a save or delete still waiting in the pool is answered
        // from the pending map.
        String[] pending = mPending.get(key);
        if (pending != null) {
            // A null slot means a delete is queued, so the key reads as absent even while its row
            // still exists.
            if (pending[0] == null) {
                return null;
            }
            SerializableService service = ServiceManager.getService(SerializableService.class);
            return service.deserializeHexString(pending[0]);
        }
        Preference preference = mDaoSession.getPreferenceDao().queryBuilder().where(PreferenceDao.Properties.Key.eq(key)).build().unique();
        if (preference != null) {
            SerializableService service = ServiceManager.getService(SerializableService.class);
            return service.deserializeHexString(preference.getValue());
        } else {
            return null;
        }
    }

    @Override
    public synchronized void saveProperty(String key, Serializable value) {
        final SerializableService service = ServiceManager.getService(SerializableService.class);
        // Serialized now on the caller's thread, so the value as it is at call time is both what
        // gets stored and what pending reads return.
        final String serialized = service.serializeHexString(value);
        final String[] token = new String[]{serialized};
        mPending.put(key, token);
        ThreadPoolManager.getInstance().execute(new AsyncTask() {
            @Override
            public void execute() {
                try {
                    // Updates the existing row for the key, or inserts a new Preference row if
                    // there is none.
                    Preference preference = mDaoSession.getPreferenceDao().queryBuilder().where(PreferenceDao.Properties.Key.eq(key)).build().unique();
                    if (preference != null) {
                        preference.setValue(serialized);
                        mDaoSession.update(preference);
                        if (AppEnvironment.getInstance().isDebuggable()) {
                            AppLogger.info("更新设置: " + String.format("(%s: %s)", key, JSON.toJSONString(value)));
                        }
                    } else {
                        preference = new Preference();
                        preference.setKey(key);
                        preference.setValue(serialized);
                        mDaoSession.insert(preference);
                        if (AppEnvironment.getInstance().isDebuggable()) {
                            AppLogger.info("保存设置: " + String.format("(%s: %s)", key, JSON.toJSONString(value)));
                        }
                    }
                } finally {
                    clearPending(key, token);
                }
            }
        });
    }

    @Override
    public int version() {
        return 1;
    }

    @Override
    public String serviceClassPath() {
        return PreferenceServiceImpl.class.getName();
    }

    @Override
    public <T> T getProperty(String key, T defaultValue) {
        // Goes through getProperty(key), so a queued save or delete is honoured here too. A
        // missing key or deleted value yields defaultValue.
        Serializable value = getProperty(key);
        if (value == null) {
            return defaultValue;
        }

        return (T) value;
    }
}
