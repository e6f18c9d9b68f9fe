/*
 * The database of the user's saved repair-information sites ("sites.db"): session holds its
 * greenDAO DAOs (siteCollectionDao). One instance per app.
 */
package base.lib.app.util.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvenix.x431pro.utils.db.SiteCollectionDao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import base.lib.app.util.model.SiteEntry;

public class AppContext {
    public static final String DB_NAME = "sites.db";
    /**
     * Created lazily under the class lock in getInstance; once set, later calls return it whatever
     * context they pass.
     */
    private static AppContext instance;

    public final Session session;

    /** greenDAO session of the sites database. */
    public static class Session extends AbstractDaoSession {
        public final SiteCollectionDao siteCollectionDao;

        public Session(Database db) {
            super(db);
            DaoConfig config = new DaoConfig(db, SiteCollectionDao.class);
            // No identity scope, so each load builds new SiteEntry objects instead of reusing
            // cached ones.
            config.initIdentityScope(IdentityScopeType.None);
            siteCollectionDao = new SiteCollectionDao(config, this);
            // Lets session-level calls on SiteEntry objects go to siteCollectionDao.
            registerDao(SiteEntry.class, siteCollectionDao);
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The true flag makes greenDAO use CREATE TABLE IF NOT EXISTS.
            SiteCollectionDao.createTable(new StandardDatabase(db), true);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only creates the table if it is missing; existing rows and columns stay as they are.
            SiteCollectionDao.createTable(new StandardDatabase(db), true);
        }
    }

    private AppContext(Context context) {
        OpenHelper helper = new OpenHelper(context);
        // The database file is opened or created here, and onCreate runs on first use, on the
        // calling thread.
        session = new Session(new StandardDatabase(helper.getWritableDatabase()));
    }

    public static synchronized AppContext getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the singleton holds no activity, falling back to
            // the given context when that is null.
            instance = new AppContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
