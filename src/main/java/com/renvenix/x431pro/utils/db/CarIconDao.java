/*
 * greenDAO DAO of CarIcon, written by hand in the form of greenDAO's generated code: the CAR_ICON
 * table, its Properties for QueryBuilder, and the look-ups by serial number and package id.
 */
package com.renvenix.x431pro.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import app.adas.diag.model.CarIcon;

/**
 * Maps CarIcon to the CAR_ICON table. Properties gives each field a column whose ordinal is its
 * position in createTable, its bind index minus one in bindValues and its cursor offset in
 * readEntity, so all four must change together. bindValues writes an entity, readEntity reads a
 * row back, with NULL text read as "" and NULL flags kept null, and updateKeyAfterInsert stores
 * the new row id in the entity. find looks up the first row for a serial number and package id,
 * narrowed by area when one is given, and findCar, query and queryCarIcon all return its result.
 */
public class CarIconDao extends AbstractDao<CarIcon, Long> {

    /**
     * Must equal the table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CAR_ICON";

    /** Properties of entity CarIcon: the column names of table CAR_ICON. */
    public static class Properties {
        /**
         * The only key column; it is named "_id" and holds the row id that updateKeyAfterInsert
         * copies back.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SoftPackageId = new Property(1, String.class, "softPackageId", false, "SOFT_PACKAGE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ChineseName = new Property(3, String.class, "chineseName", false, "CHINESE_NAME");
        public final static Property AliasName = new Property(4, String.class, "aliasName", false, "ALIAS_NAME");
        public final static Property SerialNo = new Property(5, String.class, "serialNo", false, "SERIAL_NO");
        public final static Property AreaId = new Property(6, String.class, "areaId", false, "AREA_ID");
        public final static Property SoftPath = new Property(7, String.class, "softPath", false, "SOFT_PATH");
        public final static Property Icon = new Property(8, String.class, "icon", false, "ICON");
        public final static Property Languagelist = new Property(9, String.class, "languagelist", false, "LANGUAGELIST");
        /**
         * Boolean properties are stored as INTEGER 0 or 1 in NOT NULL columns.
         */
        public final static Property IsDownload = new Property(10, boolean.class, "isDownload", false, "IS_DOWNLOAD");
        public final static Property CarType = new Property(11, String.class, "carType", false, "CAR_TYPE");
        public final static Property TopFlag = new Property(12, Integer.class, "topFlag", false, "TOP_FLAG");
        public final static Property HideFlag = new Property(13, Integer.class, "hideFlag", false, "HIDE_FLAG");
        /**
         * Primitive int columns are NOT NULL, while TopFlag and HideFlag are Integer and may be
         * NULL.
         */
        public final static Property Sort = new Property(14, int.class, "sort", false, "SORT");
        public final static Property Category = new Property(15, String.class, "category", false, "CATEGORY");
        public final static Property BatchType = new Property(16, String.class, "batchType", false, "BATCH_TYPE");
        public final static Property CommonlyUsedOrder = new Property(17, int.class, "commonlyUsedOrder", false, "COMMONLY_USED_ORDER");
        public final static Property RegionCode = new Property(18, String.class, "regionCode", false, "REGION_CODE");
        public final static Property HasRegion = new Property(19, boolean.class, "hasRegion", false, "HAS_REGION");
        public final static Property NoLearn = new Property(20, boolean.class, "noLearn", false, "NO_LEARN");
    }

    public CarIconDao(DaoConfig config) {
        super(config);
    }

    public CarIconDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table in the given database. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must follow the Properties ordinals, e.g. IS_DOWNLOAD is the eleventh
        // column, ordinal 10, bound at index 11.
        db.execSQL("CREATE TABLE " + constraint + "\"CAR_ICON\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SOFT_PACKAGE_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"CHINESE_NAME\" TEXT," +
                "\"ALIAS_NAME\" TEXT," +
                "\"SERIAL_NO\" TEXT," +
                "\"AREA_ID\" TEXT," +
                "\"SOFT_PATH\" TEXT," +
                "\"ICON\" TEXT," +
                "\"LANGUAGELIST\" TEXT," +
                "\"IS_DOWNLOAD\" INTEGER NOT NULL," +
                "\"CAR_TYPE\" TEXT," +
                "\"TOP_FLAG\" INTEGER," +
                "\"HIDE_FLAG\" INTEGER," +
                "\"SORT\" INTEGER NOT NULL," +
                "\"CATEGORY\" TEXT," +
                "\"BATCH_TYPE\" TEXT," +
                "\"COMMONLY_USED_ORDER\" INTEGER NOT NULL," +
                "\"REGION_CODE\" TEXT," +
                "\"HAS_REGION\" INTEGER NOT NULL," +
                "\"NO_LEARN\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAR_ICON\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CarIcon entity) {
        // Clearing first makes every skipped null field bind as NULL rather than keep the value
        // from the previous entity on a reused statement.
        stmt.clearBindings();
        // Bind indices are the ordinal plus one, because SQLite parameters start at 1; a null id
        // stays NULL, so the insert takes a new row id.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.softPackageId != null) {
            stmt.bindString(2, entity.softPackageId);
        }
        if (entity.name != null) {
            stmt.bindString(3, entity.name);
        }
        if (entity.chineseName != null) {
            stmt.bindString(4, entity.chineseName);
        }
        if (entity.aliasName != null) {
            stmt.bindString(5, entity.aliasName);
        }
        if (entity.serialNo != null) {
            stmt.bindString(6, entity.serialNo);
        }
        if (entity.areaId != null) {
            stmt.bindString(7, entity.areaId);
        }
        if (entity.softPath != null) {
            stmt.bindString(8, entity.softPath);
        }
        if (entity.icon != null) {
            stmt.bindString(9, entity.icon);
        }
        if (entity.languagelist != null) {
            stmt.bindString(10, entity.languagelist);
        }
        // Primitive fields are bound every time, booleans as 1 or 0.
        stmt.bindLong(11, entity.isDownload ? 1L : 0L);
        if (entity.carType != null) {
            stmt.bindString(12, entity.carType);
        }
        if (entity.topFlag != null) {
            stmt.bindLong(13, entity.topFlag);
        }
        if (entity.hideFlag != null) {
            stmt.bindLong(14, entity.hideFlag);
        }
        stmt.bindLong(15, entity.sort);
        if (entity.category != null) {
            stmt.bindString(16, entity.category);
        }
        if (entity.batchType != null) {
            stmt.bindString(17, entity.batchType);
        }
        stmt.bindLong(18, entity.commonlyUsedOrder);
        if (entity.regionCode != null) {
            stmt.bindString(19, entity.regionCode);
        }
        stmt.bindLong(20, entity.hasRegion ? 1L : 0L);
        stmt.bindLong(21, entity.noLearn ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CarIcon entity) {
        // Wraps the platform statement so both overloads share one set of bindings.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CarIcon readEntity(Cursor cursor, int offset) {
        CarIcon entity = new CarIcon();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CarIcon entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // NULL text columns come back as "", so an entity saved with a null name is read back with
        // "".
        entity.softPackageId = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
        entity.chineseName = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
        entity.aliasName = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
        entity.serialNo = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
        entity.areaId = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
        entity.softPath = cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7);
        entity.icon = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
        entity.languagelist = cursor.isNull(offset + 9) ? "" : cursor.getString(offset + 9);
        // Any non-zero value reads as true.
        entity.isDownload = cursor.getShort(offset + 10) != 0;
        entity.carType = cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11);
        // Unlike the text columns, NULL flags stay null.
        entity.topFlag = cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12);
        entity.hideFlag = cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13);
        // NOT NULL column, so it is read without a null check.
        entity.sort = cursor.getInt(offset + 14);
        entity.category = cursor.isNull(offset + 15) ? "" : cursor.getString(offset + 15);
        entity.batchType = cursor.isNull(offset + 16) ? "" : cursor.getString(offset + 16);
        entity.commonlyUsedOrder = cursor.getInt(offset + 17);
        entity.regionCode = cursor.isNull(offset + 18) ? "" : cursor.getString(offset + 18);
        entity.hasRegion = cursor.getShort(offset + 19) != 0;
        entity.noLearn = cursor.getShort(offset + 20) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(CarIcon entity, long rowId) {
        // Copies the new row id into the entity, so hasKey is true after insert.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(CarIcon entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(CarIcon entity) {
        // False for an entity that has never been inserted or read back.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update the entity by its key.
        return true;
    }

    /**
     * The entry of one package under one serial number, or null. A non-empty areaId narrows the
     * search to that area.
     */
    public CarIcon find(String serialNo, String softPackageId, String areaId) {
        // Null serial or package become "", and in SQL a NULL column never equals "", so rows
        // stored with NULL there are never found.
        QueryBuilder<CarIcon> builder = queryBuilder();
        builder.where(Properties.SerialNo.eq(serialNo == null ? "" : serialNo),
                Properties.SoftPackageId.eq(softPackageId == null ? "" : softPackageId));
        // An empty or null areaId adds no condition, so a row from any area may match.
        if (!TextUtils.isEmpty(areaId)) {
            builder.where(Properties.AreaId.eq(areaId));
        }
        // No order is set, so with several matching rows the database decides which one comes
        // first.
        List<CarIcon> list = builder.limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Same result as find.
     */
    public CarIcon findCar(String serialNo, String softPackageId, String areaId) {
        return find(serialNo, softPackageId, areaId);
    }

    /**
     * Same result as find.
     */
    public CarIcon query(String serialNo, String softPackageId, String areaId) {
        return find(serialNo, softPackageId, areaId);
    }

    /**
     * Same result as find.
     */
    public CarIcon queryCarIcon(String serialNo, String softPackageId, String areaId) {
        return find(serialNo, softPackageId, areaId);
    }
}
