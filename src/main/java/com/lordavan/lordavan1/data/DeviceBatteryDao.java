/*
 * Converts between DeviceBattery objects and DEVICE_BATTERY rows for greenDAO. DaoMaster calls
 * createTable and dropTable. bindValues fills insert and update statements, readEntity and readKey
 * read cursor rows, and updateKeyAfterInsert writes the generated row id back to the entity.
 * Column positions are fixed: statement indices 1 to 4 and cursor offsets 0 to 3 both follow the
 * Properties ordinals, and null fields become NULL columns and come back as null.
 */
package com.lordavan.lordavan1.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * Maps DeviceBattery to the DEVICE_BATTERY table, with a Long key stored in the _id column.
 */
public class DeviceBatteryDao extends AbstractDao<DeviceBattery, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "DEVICE_BATTERY";

    /**
     * Column descriptors used to build queries; each column name must match the DDL string in
     * createTable.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the cursor offsets in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BatteryLevel = new Property(1, Integer.class, "batteryLevel", false, "BATTERY_LEVEL");
        public final static Property Date = new Property(2, Date.class, "date", false, "DATE");
        public final static Property DeviceID = new Property(3, String.class, "deviceID", false, "DEVICE_ID");
    };


    public DeviceBatteryDao(DaoConfig config) {
        super(config);
    }

    public DeviceBatteryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeated
        // calls are harmless; with false, an existing table is an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so a row inserted with a
        // null id is assigned a key.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_BATTERY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BATTERY_LEVEL\" INTEGER," + // 1: batteryLevel
                "\"DATE\" INTEGER," + // 2: date
                "\"DEVICE_ID\" TEXT);"); // 3: deviceID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_BATTERY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DeviceBattery entity) {
        // Clears bindings left from the previous entity, so a null field stays unbound and is
        // written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement indices are 1-based, one more than the Property ordinal; for example, id
            // at ordinal 0 binds to index 1.
            stmt.bindLong(1, id);
        }

        Integer batteryLevel = entity.getBatteryLevel();
        if (batteryLevel != null) {
            stmt.bindLong(2, batteryLevel);
        }

        Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch, which readEntity turns back into a Date with
            // new Date(long).
            stmt.bindLong(3, date.getTime());
        }

        String deviceID = entity.getDeviceID();
        if (deviceID != null) {
            stmt.bindString(4, deviceID);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column from offset, the same column readEntity reads the id from.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DeviceBattery readEntity(Cursor cursor, int offset) {
        // The offset lets an entity be read from a cursor whose DeviceBattery columns start
        // partway along; for example, offset 4 reads the id from column 4 and deviceID from column
        // 7.
        DeviceBattery entity = new DeviceBattery( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // batteryLevel
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // deviceID
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceBattery entity, int offset) {
        // Fills an existing object in place and overwrites every field, with null where the column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBatteryLevel(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDeviceID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DeviceBattery entity, long rowId) {
        // rowId is SQLite's rowid, which equals _id because that column is INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DeviceBattery entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows update calls on this DAO.
        return true;
    }
}
