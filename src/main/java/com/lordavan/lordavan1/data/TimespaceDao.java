/*
 * Maps Timespace objects to rows of the TIMESPACE table and back for greenDAO. Properties fixes
 * the column order: ordinal n is column n in createTable, statement parameter n+1 in bindValues
 * and cursor position offset+n in readKey and both readEntity methods. Adding or moving a column
 * therefore means changing all of these together. Dates are stored as epoch milliseconds and the
 * uploaded flag as 0 or 1.
 */
package com.lordavan.lordavan1.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class TimespaceDao extends AbstractDao<Timespace, Long> {

    public static final String TABLENAME = "TIMESPACE";

    /**
     * Column descriptors used to build queries, as in Properties.Uploaded.eq(false); the last
     * argument is the SQL column name and the boolean marks the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, Date.class, "date", false, "DATE");
        public final static Property Lat = new Property(2, Double.class, "lat", false, "LAT");
        public final static Property Lon = new Property(3, Double.class, "lon", false, "LON");
        public final static Property Speed = new Property(4, Double.class, "speed", false, "SPEED");
        public final static Property Accuracy = new Property(5, Double.class, "accuracy", false, "ACCURACY");
        public final static Property Heading = new Property(6, Double.class, "heading", false, "HEADING");
        public final static Property Uploaded = new Property(7, Boolean.class, "uploaded", false, "UPLOADED");
    };


    public TimespaceDao(DaoConfig config) {
        super(config);
    }

    public TimespaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so an insert without an
        // id gets a fresh key.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMESPACE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DATE\" INTEGER," + // 1: date
                "\"LAT\" REAL," + // 2: lat
                "\"LON\" REAL," + // 3: lon
                "\"SPEED\" REAL," + // 4: speed
                "\"ACCURACY\" REAL," + // 5: accuracy
                "\"HEADING\" REAL," + // 6: heading
                "\"UPLOADED\" INTEGER);"); // 7: uploaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMESPACE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Timespace entity) {
        // The statement is reused across entities, so bindings are cleared first; otherwise a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so it is NULL and SQLite picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch; readEntity turns it back into a Date.
            stmt.bindLong(2, date.getTime());
        }

        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(3, lat);
        }

        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(4, lon);
        }

        Double speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindDouble(5, speed);
        }

        Double accuracy = entity.getAccuracy();
        if (accuracy != null) {
            stmt.bindDouble(6, accuracy);
        }

        Double heading = entity.getHeading();
        if (heading != null) {
            stmt.bindDouble(7, heading);
        }

        Boolean uploaded = entity.getUploaded();
        // A null flag leaves the column NULL, and UPLOADED = 0 is not true for NULL, so
        // LocationStorage.findAllToUpload does not return that row.
        if (uploaded != null) {
            stmt.bindLong(8, uploaded ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column n of this entity is read at offset + n in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Timespace readEntity(Cursor cursor, int offset) {
        // Builds a fresh Timespace from one row; a NULL column gives a null field, and any nonzero
        // UPLOADED reads as true.
        Timespace entity = new Timespace( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // date
                cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // lat
                cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // lon
                cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // speed
                cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // accuracy
                cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // heading
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // uploaded
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Timespace entity, int offset) {
        // Overwrites every field of an existing entity, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setLat(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLon(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setSpeed(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setAccuracy(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setHeading(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setUploaded(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Timespace entity, long rowId) {
        // The new rowid is written back into the entity, so a later update, as in markAsUploaded,
        // targets that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Timespace entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
