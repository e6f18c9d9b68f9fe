/*
 * greenDAO session over the diagnosis database, in the form of greenDAO's generated DaoSession:
 * holds one DAO per table (car icons, serial numbers, software versions).
 */
package com.renvenix.x431pro.utils.db;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import app.adas.diag.model.CarIcon;
import app.core.pro.util.serial.SerialItem;
import app.launch.pro.utils.db.SoftVersionEntity;

/**
 * Builds three DAOs in the constructor and a fourth on demand. Each DAO is registered under its
 * entity class, so the session's generic entity calls reach the right table.
 */
public class DaoSession extends AbstractDaoSession {

    public final CarIconDao carIconDao;
    public final SerialNumberDao serialNumberDao;
    public final SoftVersionDao softVersionDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig carIconConfig = new DaoConfig(db, CarIconDao.class);
        // IdentityScopeType.None turns off greenDAO's entity cache, so every load builds a fresh
        // object, and two loads of the same row give two distinct instances.
        carIconConfig.initIdentityScope(IdentityScopeType.None);
        DaoConfig serialConfig = new DaoConfig(db, SerialNumberDao.class);
        serialConfig.initIdentityScope(IdentityScopeType.None);
        DaoConfig versionConfig = new DaoConfig(db, SoftVersionDao.class);
        versionConfig.initIdentityScope(IdentityScopeType.None);
        carIconDao = new CarIconDao(carIconConfig, this);
        softVersionDao = new SoftVersionDao(versionConfig, this);
        serialNumberDao = new SerialNumberDao(serialConfig, this);
        // Registration maps the entity class to its DAO, which is how the session's insert, update
        // or load calls by entity type find the table.
        registerDao(CarIcon.class, carIconDao);
        registerDao(SerialItem.class, serialNumberDao);
        registerDao(SoftVersionEntity.class, softVersionDao);
    }

    /** Creates every table that is missing. */
    public static void createAllTables(Database db) {
        // Passing true adds IF NOT EXISTS, so running this on a database that already has these
        // tables keeps them and their rows; UPDATE_DOWNLOAD_LOG is created by
        // getUpdateDownloadLogDao instead.
        CarIconDao.createTable(db, true);
        SerialNumberDao.createTable(db, true);
        SoftVersionDao.createTable(db, true);
    }

    public CarIconDao getCarIconDao() {
        return carIconDao;
    }

    public SerialNumberDao getSerialNumberDao() {
        return serialNumberDao;
    }

    /**
     * Null until getUpdateDownloadLogDao first runs; it is only read and written inside that
     * synchronized method.
     */
    private UpdateDownloadLogDao updateDownloadLogDao;

    /** DAO of the package download logs waiting for upload; its table is made on first use. */
    public synchronized UpdateDownloadLogDao getUpdateDownloadLogDao() {
        if (updateDownloadLogDao == null) {
            // The table is created before the DAO so the first query through it finds
            // UPDATE_DOWNLOAD_LOG; the synchronized method keeps two threads from building and
            // registering two DAOs at once.
            UpdateDownloadLogDao.createTable(getDatabase(), true);
            DaoConfig config = new DaoConfig(getDatabase(), UpdateDownloadLogDao.class);
            config.initIdentityScope(IdentityScopeType.None);
            updateDownloadLogDao = new UpdateDownloadLogDao(config, this);
            registerDao(app.launch.pro.utils.db.UpdateDownloadLog.class, updateDownloadLogDao);
        }
        return updateDownloadLogDao;
    }
}
