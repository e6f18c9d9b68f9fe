/*
 * greenDAO DAO of SerialItem, written by hand in the form of greenDAO's generated code: the
 * SERIAL_NUMBER table of the device serial numbers known on this tablet.
 */
package com.renvenix.x431pro.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

import app.core.pro.util.serial.SerialItem;

/**
 * Maps SerialItem objects to rows by column position: each Property ordinal, the CREATE TABLE
 * column order, the 1-based bind index minus one and the cursor offset step must agree, so adding
 * a column means changing all four together.
 */
public class SerialNumberDao extends AbstractDao<SerialItem, Long> {

    public static final String TABLENAME = "SERIAL_NUMBER";

    /** Properties of entity SerialItem: the column names of table SERIAL_NUMBER. */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; ordinal
         * 0 with the true flag marks _id as the key that getKey and updateKeyAfterInsert handle.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SerialNo = new Property(1, String.class, "serialNo", false, "SERIAL_NO");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Registered = new Property(3, boolean.class, "registered", false, "REGISTERED");
        public final static Property Activated = new Property(4, boolean.class, "activated", false, "ACTIVATED");
        public final static Property Selected = new Property(5, boolean.class, "selected", false, "SELECTED");
    }

    public SerialNumberDao(DaoConfig config) {
        super(config);
    }

    public SerialNumberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table; a serial number is stored once. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNIQUE ON CONFLICT REPLACE makes a second insert of the same SERIAL_NO delete the old
        // row and add a new one: with row 1 holding serial A, inserting A again leaves only a new
        // row with _id 2. SQLite treats NULLs as distinct, so several rows with a null serial can
        // coexist.
        db.execSQL("CREATE TABLE " + constraint + "\"SERIAL_NUMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SERIAL_NO\" TEXT UNIQUE ON CONFLICT REPLACE," +
                "\"USER_ID\" TEXT," +
                "\"REGISTERED\" INTEGER NOT NULL," +
                "\"ACTIVATED\" INTEGER NOT NULL," +
                "\"SELECTED\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERIAL_NUMBER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SerialItem entity) {
        // greenDAO reuses compiled statements, so clearing first makes an unbound null field
        // become NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        if (entity.id != null) {
            // A null id stays unbound, so SQLite assigns the next rowid on insert.
            stmt.bindLong(1, entity.id);
        }
        if (entity.serialNo != null) {
            stmt.bindString(2, entity.serialNo);
        }
        if (entity.userId != null) {
            stmt.bindString(3, entity.userId);
        }
        // The three flags are NOT NULL columns, so they are always bound, as 1 or 0.
        stmt.bindLong(4, entity.registered ? 1L : 0L);
        stmt.bindLong(5, entity.activated ? 1L : 0L);
        stmt.bindLong(6, entity.selected ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SerialItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SerialItem readEntity(Cursor cursor, int offset) {
        SerialItem entity = new SerialItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SerialItem entity, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code reads plain
        // queries at offset 0 and rows whose columns follow others.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        // NULL text reads back as the empty string, so a serial or user written as null comes back
        // as "", not null.
        entity.serialNo = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
        // Any nonzero stored value reads as true.
        entity.registered = cursor.getShort(offset + 3) != 0;
        entity.activated = cursor.getShort(offset + 4) != 0;
        entity.selected = cursor.getShort(offset + 5) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(SerialItem entity, long rowId) {
        // Copies the new rowid into the entity so a later update or delete of this same object
        // targets the inserted row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SerialItem entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(SerialItem entity) {
        // Unlike getKey, this dereferences entity, so the entity must not be null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Every stored serial number, in serial order. */
    public List<SerialItem> queryAll() {
        // Sorts by SQLite text comparison, not by number: serial "10" comes before "9".
        return queryBuilder().orderAsc(Properties.SerialNo).list();
    }
}
