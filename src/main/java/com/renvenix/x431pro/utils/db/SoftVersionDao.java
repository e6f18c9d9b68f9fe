/*
 * greenDAO DAO of SoftVersionEntity, written by hand in the form of greenDAO's generated code:
 * the SOFT_VERSION table of installed software versions.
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

import app.launch.pro.utils.db.SoftVersionEntity;

/**
 * Writes here never leave a text column NULL, because bindValues replaces each null text field
 * with "". readEntity maps any NULL it finds to "" as well, so callers get no null string from
 * this table.
 */
public class SoftVersionDao extends AbstractDao<SoftVersionEntity, Long> {

    public static final String TABLENAME = "SOFT_VERSION";

    /** Properties of entity SoftVersionEntity: the column names of table SOFT_VERSION. */
    public static class Properties {
        /**
         * Ordinals 0 to 5 match the CREATE TABLE order and readEntity's offsets. SERIAL_NO and
         * SOFT_PACKAGE_ID carry no uniqueness rule, so rows for the same package can be stored
         * more than once.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SerialNo = new Property(1, String.class, "serialNo", false, "SERIAL_NO");
        public final static Property SoftPackageId = new Property(2, String.class, "softPackageId", false, "SOFT_PACKAGE_ID");
        public final static Property VersionNo = new Property(3, String.class, "versionNo", false, "VERSION_NO");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property SoftId = new Property(5, String.class, "softId", false, "SOFT_ID");
    }

    public SoftVersionDao(DaoConfig config) {
        super(config);
    }

    public SoftVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The schema lets all five text columns hold NULL; only this DAO's binding keeps them
        // filled.
        db.execSQL("CREATE TABLE " + constraint + "\"SOFT_VERSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SERIAL_NO\" TEXT," +
                "\"SOFT_PACKAGE_ID\" TEXT," +
                "\"VERSION_NO\" TEXT," +
                "\"PATH\" TEXT," +
                "\"SOFT_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOFT_VERSION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SoftVersionEntity entity) {
        // Clearing matters here only for the id, which is the one position left unbound when null.
        stmt.clearBindings();
        if (entity.id != null) {
            // Without an id, the insert lets SQLite pick the rowid, which updateKeyAfterInsert
            // then stores in the entity.
            stmt.bindLong(1, entity.id);
        }
        // For example, an entity with a null versionNo is stored with VERSION_NO "", so a query
        // for the empty string on that column matches it.
        stmt.bindString(2, entity.serialNo == null ? "" : entity.serialNo);
        stmt.bindString(3, entity.softPackageId == null ? "" : entity.softPackageId);
        stmt.bindString(4, entity.versionNo == null ? "" : entity.versionNo);
        stmt.bindString(5, entity.path == null ? "" : entity.path);
        stmt.bindString(6, entity.softId == null ? "" : entity.softId);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SoftVersionEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SoftVersionEntity readEntity(Cursor cursor, int offset) {
        SoftVersionEntity entity = new SoftVersionEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SoftVersionEntity entity, int offset) {
        // Columns are read from offset onward, so the entity can be loaded from a cursor that
        // carries other columns first.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        // A NULL here can only come from a row written by other code than this DAO; it is still
        // turned into "".
        entity.serialNo = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
        entity.softPackageId = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
        entity.versionNo = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
        entity.path = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
        entity.softId = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(SoftVersionEntity entity, long rowId) {
        // Writing the rowid back makes hasKey true and lets the same object be updated or deleted.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SoftVersionEntity entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(SoftVersionEntity entity) {
        // Expects a non-null entity.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
