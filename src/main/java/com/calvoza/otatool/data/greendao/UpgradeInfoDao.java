/*
 * Maps UpgradeInfo entities to rows of UPGRADE_INFO, with columns for a row id, a device MAC and a
 * file path, for greenDAO's AbstractDao. The two bindValues overloads write an entity into a
 * statement by column position, and readKey and the two readEntity overloads read a cursor row
 * back from a given offset. After an insert the new row id is put into the entity, so it can later
 * be updated by key.
 */
package com.calvoza.otatool.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calvoza.otatool.entity.UpgradeInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UPGRADE_INFO", in the form greenDAO 3 generates (no generator runs in the
 * build). Columns are bound and read by their ordinal in Properties.
 */
public class UpgradeInfoDao extends AbstractDao<UpgradeInfo, Long> {

    public static final String TABLENAME = "UPGRADE_INFO";

    /**
     * Properties of entity UpgradeInfo. DaoConfig reads them by reflection, so the ordinals must
     * follow the column order.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the column order and the cursor offsets used below; the id maps to
         * _id and is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceMac = new Property(1, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
    }


    public UpgradeInfoDao(DaoConfig config) {
        super(config);
    }

    public UpgradeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table a second time is not an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"UPGRADE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_MAC\" TEXT," + // 1: deviceMac
                "\"FILE_PATH\" TEXT);"); // 2: filePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPGRADE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpgradeInfo entity) {
        // Statements are reused, and a null field is skipped rather than bound, so clearing first
        // keeps the previous entity's value from staying in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so column ordinal n binds at n + 1.
            stmt.bindLong(1, id);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(2, deviceMac);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpgradeInfo entity) {
        // Same binding as the other overload, for the plain Android statement type; the two must
        // stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(2, deviceMac);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UpgradeInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked for SQL NULL first, so a NULL column becomes a Java null rather
        // than a number or string.
        UpgradeInfo entity = new UpgradeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceMac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // filePath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UpgradeInfo entity, int offset) {
        // Fills an existing entity in place from the same three columns, overwriting every field,
        // nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * Gives the inserted entity its row id, so a later update finds the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(UpgradeInfo entity, long rowId) {
        // e.g. an entity inserted with a null id into a new, empty table gets id 1 here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UpgradeInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UpgradeInfo entity) {
        // Unlike getKey, this needs a non-null entity; a null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO write changes to existing rows of this table.
        return true;
    }

}
