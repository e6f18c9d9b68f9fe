/*
 * greenDAO DAO of UpdateDownloadLog, written by hand in the form of greenDAO's generated code: the
 * UPDATE_DOWNLOAD_LOG table of package download logs waiting to be uploaded.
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

import app.launch.pro.utils.db.UpdateDownloadLog;

/**
 * Keeps every field except the id as TEXT, including size, duration and speed. It is the only DAO
 * here whose reads keep NULL as null, so a field saved as null comes back as null.
 */
public class UpdateDownloadLogDao extends AbstractDao<UpdateDownloadLog, Long> {

    public static final String TABLENAME = "UPDATE_DOWNLOAD_LOG";

    /** Properties of entity UpdateDownloadLog: the column names of table UPDATE_DOWNLOAD_LOG. */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n, values() index n minus 1 and bind position n plus 1; for
         * example, DownloadId at ordinal 1 is values[0] and bind position 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DownloadId = new Property(1, String.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property State = new Property(3, String.class, "state", false, "STATE");
        public final static Property DownloadedSize = new Property(4, String.class, "downloadedSize", false, "DOWNLOADED_SIZE");
        public final static Property DownloadDuration = new Property(5, String.class, "downloadDuration", false, "DOWNLOAD_DURATION");
        public final static Property NetworkSpeed = new Property(6, String.class, "networkSpeed", false, "NETWORK_SPEED");
        public final static Property ConfigArea = new Property(7, String.class, "configArea", false, "CONFIG_AREA");
    }

    public UpdateDownloadLogDao(DaoConfig config) {
        super(config);
    }

    public UpdateDownloadLogDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Sizes, durations and speeds are TEXT, so SQL comparisons or sorts on them compare
        // strings: "9" sorts after "10".
        db.execSQL("CREATE TABLE " + constraint + "\"UPDATE_DOWNLOAD_LOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"DOWNLOAD_ID\" TEXT," +
                "\"FILE_NAME\" TEXT," +
                "\"STATE\" TEXT," +
                "\"DOWNLOADED_SIZE\" TEXT," +
                "\"DOWNLOAD_DURATION\" TEXT," +
                "\"NETWORK_SPEED\" TEXT," +
                "\"CONFIG_AREA\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPDATE_DOWNLOAD_LOG\"");
    }

    /**
     * The order must match Properties ordinals 1 to 7, since bindValues binds values[i] at
     * position i + 2; moving a field here silently shifts it into another column.
     */
    private static String[] values(UpdateDownloadLog entity) {
        return new String[] {entity.downloadId, entity.fileName, entity.state, entity.downloadedSize,
                entity.downloadDuration, entity.networkSpeed, entity.configArea};
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpdateDownloadLog entity) {
        // Clearing first is what makes a skipped null field NULL in the row; without it, a reused
        // statement would keep the last entity's string at that position.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        String[] values = values(entity);
        // Seven values are bound at positions 2 to 8; for example, configArea is values[6] and
        // goes to position 8, the CONFIG_AREA column.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpdateDownloadLog entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UpdateDownloadLog readEntity(Cursor cursor, int offset) {
        UpdateDownloadLog entity = new UpdateDownloadLog();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UpdateDownloadLog entity, int offset) {
        // offset is the first column of this entity in the cursor, and the text fields follow at
        // offset + 1 to offset + 7.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.downloadId = text(cursor, offset + 1);
        entity.fileName = text(cursor, offset + 2);
        entity.state = text(cursor, offset + 3);
        entity.downloadedSize = text(cursor, offset + 4);
        entity.downloadDuration = text(cursor, offset + 5);
        entity.networkSpeed = text(cursor, offset + 6);
        entity.configArea = text(cursor, offset + 7);
    }

    /**
     * Returns null for a NULL column rather than "", so an unset state or fileName stays null
     * after a load.
     */
    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(UpdateDownloadLog entity, long rowId) {
        // Stores the new rowid in the entity, so hasKey becomes true and the object can then be
        // updated or deleted.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(UpdateDownloadLog entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(UpdateDownloadLog entity) {
        // Throws on a null entity, unlike getKey.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update existing rows in place and refresh entities from them.
        return true;
    }
}
