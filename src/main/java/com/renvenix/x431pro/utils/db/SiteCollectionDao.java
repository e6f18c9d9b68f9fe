/*
 * greenDAO DAO of SiteEntry, written by hand in the form of greenDAO's generated code: the
 * SITE_COLLECTION table of the repair-information sites the user saved, per connector serial.
 */
package com.renvenix.x431pro.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import base.lib.app.util.model.SiteEntry;

/**
 * Stores SiteEntry objects with no uniqueness rule, so the same name or URL can be saved more than
 * once; the rows of one connector share a SERIAL_NO value.
 */
public class SiteCollectionDao extends AbstractDao<SiteEntry, Long> {

    public static final String TABLENAME = "SITE_COLLECTION";

    /** Properties of entity SiteEntry: the column names of table SITE_COLLECTION. */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the CREATE TABLE column order and the cursor offsets in
         * readEntity, and each bind index is its ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SerialNo = new Property(1, String.class, "serialNo", false, "SERIAL_NO");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property IconPath = new Property(4, String.class, "iconPath", false, "ICON_PATH");
        public final static Property HasIcon = new Property(5, boolean.class, "hasIcon", false, "HAS_ICON");
        public final static Property BuiltIn = new Property(6, boolean.class, "builtIn", false, "BUILT_IN");
    }

    public SiteCollectionDao(DaoConfig config) {
        super(config);
    }

    /**
     * Accepts any AbstractDaoSession rather than only DaoSession, so any session over the same
     * database can own this DAO.
     */
    public SiteCollectionDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from handing out the _id of a deleted row again. HAS_ICON and
        // BUILT_IN are NOT NULL, which is why bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"SITE_COLLECTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SERIAL_NO\" TEXT," +
                "\"NAME\" TEXT," +
                "\"URL\" TEXT," +
                "\"ICON_PATH\" TEXT," +
                "\"HAS_ICON\" INTEGER NOT NULL," +
                "\"BUILT_IN\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE_COLLECTION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SiteEntry entity) {
        // Clears the reused statement so any null text field is stored as NULL instead of
        // inheriting the previous entity's binding.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.serialNo != null) {
            stmt.bindString(2, entity.serialNo);
        }
        if (entity.name != null) {
            stmt.bindString(3, entity.name);
        }
        if (entity.url != null) {
            stmt.bindString(4, entity.url);
        }
        if (entity.iconPath != null) {
            stmt.bindString(5, entity.iconPath);
        }
        // Booleans are stored as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(6, entity.hasIcon ? 1L : 0L);
        stmt.bindLong(7, entity.builtIn ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SiteEntry entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SiteEntry readEntity(Cursor cursor, int offset) {
        SiteEntry entity = new SiteEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SiteEntry entity, int offset) {
        // Reading starts at offset so the entity can sit anywhere in a wider cursor row.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        // Each NULL text column becomes "": an entry saved with a null iconPath reads back with
        // iconPath "".
        entity.serialNo = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
        entity.url = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
        entity.iconPath = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
        entity.hasIcon = cursor.getShort(offset + 5) != 0;
        entity.builtIn = cursor.getShort(offset + 6) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(SiteEntry entity, long rowId) {
        // Writes the generated rowid into the entity, so the object can then be updated or deleted
        // by key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SiteEntry entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(SiteEntry entity) {
        // Requires a non-null entity; only getKey tolerates null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update existing rows and refresh entities from the table.
        return true;
    }
}
