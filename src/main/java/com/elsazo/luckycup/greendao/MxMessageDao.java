/*
 * Maps MxMessage objects to and from the ten-column MX_MESSAGE table for greenDAO. Each field's
 * ordinal in Properties is both its cursor offset in readEntity and, plus one, its bind index in
 * bindValues. These three must therefore change together with createTable. SQLite fills the _id
 * key on insert, and updateKeyAfterInsert writes it back.
 */
package com.elsazo.luckycup.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elsazo.luckycup.greendao.sqlite.model.MxMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MX_MESSAGE".
 */
public class MxMessageDao extends AbstractDao<MxMessage, Long> {

    public static final String TABLENAME = "MX_MESSAGE";

    /**
     * Properties of entity MxMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks the key column; its column name is _id, unlike
         * the upper-case names of the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PayloadId = new Property(1, String.class, "payloadId", false, "PAYLOAD_ID");
        public final static Property MessageId = new Property(2, String.class, "messageId", false, "MESSAGE_ID");
        /**
         * The primitive types here correspond to the NOT NULL columns in createTable, while the
         * nullable fields use boxed or String types.
         */
        public final static Property MessageType = new Property(3, int.class, "messageType", false, "MESSAGE_TYPE");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean column type.
         */
        public final static Property IsRead = new Property(4, boolean.class, "isRead", false, "IS_READ");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        public final static Property Source = new Property(6, String.class, "source", false, "SOURCE");
        public final static Property Extra = new Property(7, String.class, "extra", false, "EXTRA");
        public final static Property PushTaskId = new Property(8, String.class, "pushTaskId", false, "PUSH_TASK_ID");
        public final static Property IsShare = new Property(9, int.class, "isShare", false, "IS_SHARE");
    }

    public MxMessageDao(DaoConfig config) {
        super(config);
    }

    public MxMessageDao(DaoConfig config, MxDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false it
        // fails instead, which MxDaoMaster's onCreate relies on only for a fresh database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite assign ever-increasing ids that are not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"MX_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"PAYLOAD_ID\" TEXT," + // 1: payloadId
                "\"MESSAGE_ID\" TEXT," + // 2: messageId
                "\"MESSAGE_TYPE\" INTEGER NOT NULL," + // 3: messageType
                "\"IS_READ\" INTEGER NOT NULL," + // 4: isRead
                "\"DATA\" TEXT," + // 5: data
                "\"SOURCE\" TEXT," + // 6: source
                "\"EXTRA\" TEXT," + // 7: extra
                "\"PUSH_TASK_ID\" TEXT," + // 8: pushTaskId
                "\"IS_SHARE\" INTEGER NOT NULL);"); // 9: isShare
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MX_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MxMessage entity) {
        // Clearing first matters because statements are reused: a null field skips its bind, and
        // without the clear the previous entity's value would stay bound instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so it inserts as NULL and SQLite assigns the
            // next row id.
            stmt.bindLong(1, id);
        }

        String payloadId = entity.getPayloadId();
        if (payloadId != null) {
            stmt.bindString(2, payloadId);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(3, messageId);
        }
        // NOT NULL columns are bound with no null check; for example, isRead true binds 1 and
        // false binds 0.
        stmt.bindLong(4, entity.getMessageType());
        stmt.bindLong(5, entity.getIsRead() ? 1L : 0L);

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(8, extra);
        }

        String pushTaskId = entity.getPushTaskId();
        if (pushTaskId != null) {
            stmt.bindString(9, pushTaskId);
        }
        // Index 10 is ordinal 9 plus one, because SQLite bind indexes start at 1 while cursor
        // offsets start at 0.
        stmt.bindLong(10, entity.getIsShare());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MxMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String payloadId = entity.getPayloadId();
        if (payloadId != null) {
            stmt.bindString(2, payloadId);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(3, messageId);
        }
        stmt.bindLong(4, entity.getMessageType());
        stmt.bindLong(5, entity.getIsRead() ? 1L : 0L);

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(8, extra);
        }

        String pushTaskId = entity.getPushTaskId();
        if (pushTaskId != null) {
            stmt.bindString(9, pushTaskId);
        }
        stmt.bindLong(10, entity.getIsShare());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MxMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals. NOT NULL columns skip the isNull check, and
        // isRead becomes true for any non-zero stored value.
        return new MxMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // payloadId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // messageId
                cursor.getInt(offset + 3), // messageType
                cursor.getShort(offset + 4) != 0, // isRead
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // source
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extra
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pushTaskId
                cursor.getInt(offset + 9) // isShare
        );
    }

    @Override
    public void readEntity(Cursor cursor, MxMessage entity, int offset) {
        // Refills an existing entity in place, with the same column order and null handling as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPayloadId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageType(cursor.getInt(offset + 3));
        entity.setIsRead(cursor.getShort(offset + 4) != 0);
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtra(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPushTaskId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsShare(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(MxMessage entity, long rowId) {
        // Copies SQLite's new row id into the entity so later updates and deletes can find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MxMessage entity) {
        // Returns null for a null entity instead of throwing; hasKey, by contrast, requires a
        // non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MxMessage entity) {
        // An entity with no id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO refresh or update an existing entity object in place, which the
        // in-place readEntity overload supports.
        return true;
    }
}
