/*
 * Opens the diagnosis SQLite database once per process and hands out its greenDAO session
 * (car icons and serial numbers).
 */
package app.core.pro.util.serial.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvenix.x431pro.utils.db.DaoSession;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * The first getInstance call opens the database and builds the session; later calls return that
 * same object.
 */
public class SerialDataManager {

    /** File name of the database in the app's database folder. */
    public static final String DB_NAME = "diagnose.db";
    /**
     * Raising this makes the helper call onUpgrade on an existing file.
     */
    private static final int DB_VERSION = 1;

    private static SerialDataManager instance;

    public final DaoSession daoSession;

    private SerialDataManager(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DaoSession.createAllTables(new StandardDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // An upgrade runs the same table creation as onCreate and drops nothing.
                DaoSession.createAllTables(new StandardDatabase(db));
            }
        };
        // getWritableDatabase opens the file and runs onCreate or onUpgrade first when needed, all
        // on the calling thread.
        daoSession = new DaoSession(new StandardDatabase(helper.getWritableDatabase()));
    }

    public static synchronized SerialDataManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the cached helper does not
            // hold a caller's activity; the contexts of later calls are ignored.
            instance = new SerialDataManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
