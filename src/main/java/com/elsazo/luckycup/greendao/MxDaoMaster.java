/*
 * Ties the schema version to the two DAO classes. It registers them for new sessions, creates or
 * drops their tables together, and supplies an open helper whose onCreate builds every table. Each
 * session created here clones the registered DAO configs.
 */
package com.elsazo.luckycup.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class MxDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helper; raising it is what makes the helper treat
     * existing databases as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MxMessageDao.createTable(db, ifNotExists);
        PreferenceDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MxMessageDao.dropTable(db, ifExists);
        PreferenceDao.dropTable(db, ifExists);
    }

    public MxDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public MxDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MxMessageDao.class);
        registerDaoClass(PreferenceDao.class);
    }

    public MxDaoSession newSession() {
        // Defaults to a session-scoped identity map, so repeated loads of one key within the
        // session return the same object.
        return new MxDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public MxDaoSession newSession(IdentityScopeType type) {
        return new MxDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; subclasses
     * handle upgrades.
     */
    public static abstract class DatabaseHelper extends DatabaseOpenHelper {
        public DatabaseHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only for a brand-new database file.
            createAllTables(db, false);
        }
    }
}
