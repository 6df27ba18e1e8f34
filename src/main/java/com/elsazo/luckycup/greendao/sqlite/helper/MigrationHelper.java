/*
 * Rebuilds tables for a schema change while keeping their rows. Each existing DAO table is copied
 * into a temporary table, the callback drops and recreates every table, and then the kept rows are
 * inserted back and the temporaries dropped. Columns are matched by name, so a renamed column
 * loses its data. The steps must run in this order on one connection, since TEMPORARY tables live
 * only in that connection.
 */
package com.elsazo.luckycup.greendao.sqlite.helper;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 升级数据库时保留数据：先把各 DAO 的表复制到临时表，经回调删掉并重建所有表，再把新表中仍有的列从临时表拷回，最后删掉临时表。
 * 新表新增的列取建表时的默认值（非空且无默认值的列取 0 或空串），旧表里已去掉的列丢弃。
 */
public final class MigrationHelper {

    /**
     * Must drop and create the tables for every DAO passed to migrate, or the copy-back has no
     * table to fill.
     */
    public interface TableRecreateCallback {
        void createAllTables(Database db, boolean ifNotExists);

        void dropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() { }

    @SafeVarargs
    public static void migrate(Database db, TableRecreateCallback callback,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            // Tables that do not exist yet, such as a DAO new in this version, are not saved and
            // end up empty after recreation.
            if (tableExists(db, config.tablename)) {
                // Removes a temporary table left over from an earlier attempt on this connection,
                // so the CREATE does not fail.
                db.execSQL("DROP TABLE IF EXISTS " + quote(tempName(config)));
                db.execSQL("CREATE TEMPORARY TABLE " + quote(tempName(config))
                        + " AS SELECT * FROM " + quote(config.tablename));
                saved.add(config);
            }
        }

        // Passes ifExists true so missing tables are tolerated, and ifNotExists false since all
        // tables were just dropped.
        callback.dropAllTables(db, true);
        callback.createAllTables(db, false);

        for (DaoConfig config : saved) {
            List<String> oldColumns = columnsOf(db, tempName(config));
            Map<String, String> required = requiredColumnDefaults(db, config.tablename);
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // Each new-schema column is copied if the old table had it. Otherwise it gets a
            // literal filler if it is NOT NULL without a default, or else its column default. For
            // example, a new NOT NULL INTEGER column gets 0 and a new NOT NULL TEXT column gets
            // ''.
            for (Property property : config.properties) {
                if (oldColumns.contains(property.columnName)) {
                    columns.add(quote(property.columnName));
                    values.add(quote(property.columnName));
                } else if (required.containsKey(property.columnName)) {
                    columns.add(quote(property.columnName));
                    values.add(required.get(property.columnName));
                }
            }
            // Skipped when no column carries over, which leaves the new table empty.
            if (!columns.isEmpty()) {
                String names = TextUtils.join(",", columns);
                db.execSQL("INSERT INTO " + quote(config.tablename) + " (" + names + ") SELECT "
                        + TextUtils.join(",", values) + " FROM " + quote(tempName(config)));
            }
            db.execSQL("DROP TABLE " + quote(tempName(config)));
        }
    }

    private static boolean tableExists(Database db, String tableName) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static Map<String, String> requiredColumnDefaults(Database db, String tableName) {
        Map<String, String> defaults = new HashMap<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null)) {
            int name = cursor.getColumnIndex("name");
            int type = cursor.getColumnIndex("type");
            int notNull = cursor.getColumnIndex("notnull");
            int dflt = cursor.getColumnIndex("dflt_value");
            int pk = cursor.getColumnIndex("pk");
            while (cursor.moveToNext()) {
                // Only NOT NULL, defaultless, non-key columns need a filler; key columns are left
                // for SQLite to assign.
                if (cursor.getInt(notNull) != 0 && cursor.isNull(dflt) && cursor.getInt(pk) == 0) {
                    String t = cursor.getString(type);
                    boolean text = t != null && t.toUpperCase(Locale.ROOT).contains("TEXT");
                    defaults.put(cursor.getString(name), text ? "''" : "0");
                }
            }
        }
        return defaults;
    }

    private static List<String> columnsOf(Database db, String tableName) {
        // LIMIT 0 reads no rows but still exposes the column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + quote(tableName) + " LIMIT 0", null)) {
            return Arrays.asList(cursor.getColumnNames());
        }
    }

    private static String tempName(DaoConfig config) {
        return config.tablename + "_TEMP";
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
