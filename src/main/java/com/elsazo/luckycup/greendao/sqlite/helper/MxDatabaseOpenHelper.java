/*
 * Extends MxDaoMaster's database helper so that, on a schema upgrade, MigrationHelper handles the
 * preference and message tables, with an anonymous callback that routes its table creation and
 * removal to MxDaoMaster.
 */
package com.elsazo.luckycup.greendao.sqlite.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elsazo.luckycup.greendao.MxDaoMaster;
import com.elsazo.luckycup.greendao.MxMessageDao;
import com.elsazo.luckycup.greendao.PreferenceDao;

import org.greenrobot.greendao.database.Database;

public class MxDatabaseOpenHelper extends MxDaoMaster.DatabaseHelper {
    public MxDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

   /**
    * Neither version number is read, so every upgrade runs the same migration.
    */
   @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // On a schema version change, the tables of the listed DAOs are migrated. The callbacks
        // let MigrationHelper drop and recreate tables through MxDaoMaster.
        MigrationHelper.migrate(db, new MigrationHelper.TableRecreateCallback() {
            @Override
            public void createAllTables(Database database, boolean ifNotExists) {
                // The ifNotExists flag passes through unchanged, and the callee decides whether
                // existing tables are kept.
                MxDaoMaster.createAllTables(database, ifNotExists);
            }

            @Override
            public void dropAllTables(Database database, boolean ifExists) {
                MxDaoMaster.dropAllTables(database, ifExists);
            }
        }, PreferenceDao.class, MxMessageDao.class);
    }
}
