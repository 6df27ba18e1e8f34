package com.elsazo.luckycup.greendao.sqlite.helper;

import android.database.sqlite.SQLiteOpenHelper;

import com.elsazo.luckycup.greendao.MxDaoMaster;
import com.elsazo.luckycup.greendao.MxDaoSession;
import com.elsazo.mxbase.MxBase;

public class GreenDaoServiceBase {
    protected MxDaoMaster mDaoMaster;
    protected MxDaoSession mDaoSession;

    public GreenDaoServiceBase() {
        // getDbName() is called from this constructor, so a subclass override runs before the
        // subclass's own fields are set.
        SQLiteOpenHelper helper = new MxDatabaseOpenHelper(MxBase.getApplication(), getDbName(), null);
        // Opens the database on the constructing thread, creating or upgrading it first if needed;
        // one service at a time, as two helpers creating the same tables at once fail.
        synchronized (GreenDaoServiceBase.class) {
            mDaoMaster = new MxDaoMaster(helper.getWritableDatabase());
        }
        mDaoSession = mDaoMaster.newSession();
    }

    protected String getDbName() {
        return "user_local.db";
    }
}
