/*
 * Maps Preference key/value objects to and from the three-column PREFERENCE table. It follows the
 * same ordinal, bind index and cursor offset scheme as the message DAO. KEY and VALUE are both
 * nullable TEXT, and nothing in the table makes KEY unique, so duplicate keys can be stored as
 * separate rows.
 */
package com.elsazo.luckycup.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elsazo.luckycup.greendao.sqlite.model.Preference;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PREFERENCE".
 */
public class PreferenceDao extends AbstractDao<Preference, Long> {

    public static final String TABLENAME = "PREFERENCE";

    /**
     * Properties of entity Preference.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give each column's cursor offset, and the bind index is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }

    public PreferenceDao(DaoConfig config) {
        super(config);
    }

    public PreferenceDao(DaoConfig config, MxDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Three columns only: an auto-increment integer _id plus nullable KEY and VALUE text;
        // ifNotExists true skips creation when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"PREFERENCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VALUE\" TEXT);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREFERENCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Preference entity) {
        // Cleared first because a null key or value skips its bind and must reach the statement as
        // NULL, not as a previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for platform statements; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Preference entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id at offset is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Preference readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each read checks isNull and yields null rather than an
        // empty value.
        return new Preference( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // value
        );
    }

    @Override
    public void readEntity(Cursor cursor, Preference entity, int offset) {
        // Overwrites all three fields of the given entity from the cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Preference entity, long rowId) {
        // Stores the row id SQLite assigned, so hasKey treats the entity as stored from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Preference entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Preference entity) {
        // Requires a non-null entity; an entity without an id is seen as new.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
