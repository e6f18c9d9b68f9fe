/*
 * The list of saved reports: one row per PDF report (its file, type, vehicle, time, cloud
 * address and the report itself, serialised), in the SQLite database "reports.db". save adds the
 * report, or updates the row of the same PDF file, and answers its row id (-1 on failure);
 * query answers the saved reports, newest first; delete drops the row of a PDF file. The diagnostic
 * history is a second table of the same database: one row per finished diagnosis run (its report
 * as the run left it: vehicle, VIN, time and systems with their fault codes), newest first.
 */
package core.app.pro.utils.diagnose;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.diag.pro.model.report.info.ReportData;

public class ReportSaver extends SQLiteOpenHelper {
    public static final String TABLE = "report";
    public static final String HISTORY_TABLE = "history";
    private static ReportSaver instance;

    private ReportSaver(Context context) {
        super(context.getApplicationContext(), "reports.db", null, 2);
    }

    private static synchronized ReportSaver get(Context context) {
        if (instance == null) {
            instance = new ReportSaver(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pdf_path TEXT UNIQUE,"
                + " type INTEGER, vin TEXT, report_time TEXT, remote_url TEXT, data BLOB)");
        onUpgrade(db, 1, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE " + HISTORY_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " vin TEXT, report_time TEXT, data BLOB)");
        }
    }

    public static long save(Context context, ReportData report) {
        if (context == null || report == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("pdf_path", report.getPdfFileName());
        values.put("type", report.getType());
        values.put("vin", report.getStrCarVin());
        values.put("report_time", report.getStrTime());
        values.put("remote_url", report.getStrRemoteReportURL());
        putData(values, report);
        try {
            SQLiteDatabase db = get(context).getWritableDatabase();
            if (db.update(TABLE, values, "pdf_path = ?", new String[]{report.getPdfFileName()}) > 0) {
                try (Cursor cursor = db.query(TABLE, new String[]{"_id"}, "pdf_path = ?",
                        new String[]{report.getPdfFileName()}, null, null, null)) {
                    return cursor.moveToFirst() ? cursor.getLong(0) : -1;
                }
            }
            return db.insert(TABLE, null, values);
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /** Records a finished diagnosis run (its report as the run left it) in the diagnostic history. */
    public static void saveRun(Context context, ReportData report) {
        ContentValues values = new ContentValues();
        values.put("vin", report.getStrCarVin());
        values.put("report_time", report.getStrTime());
        putData(values, report);
        try {
            get(context).getWritableDatabase().insert(HISTORY_TABLE, null, values);
        } catch (SQLiteException e) {
            // the run stays unrecorded
        }
    }

    /** The saved reports, newest first; a row whose report cannot be read is left out. */
    public static List<ReportData> query(Context context) {
        return query(context, TABLE);
    }

    /** The recorded diagnosis runs, newest first. */
    public static List<ReportData> queryRuns(Context context) {
        return query(context, HISTORY_TABLE);
    }

    /** The reports of a table, newest first, each with its row id. */
    private static List<ReportData> query(Context context, String table) {
        List<ReportData> reports = new ArrayList<>();
        try (Cursor cursor = get(context).getReadableDatabase().query(table, new String[]{"data", "_id"},
                null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                ReportData report = read(cursor.getBlob(0));
                if (report != null) {
                    report.setId(cursor.getLong(1));
                    reports.add(report);
                }
            }
        } catch (SQLiteException e) {
            return reports;
        }
        return reports;
    }

    public static void delete(Context context, String pdfPath) {
        try {
            get(context).getWritableDatabase().delete(TABLE, "pdf_path = ?", new String[]{pdfPath});
        } catch (SQLiteException e) {
            // nothing saved to drop
        }
    }

    private static void putData(ContentValues values, ReportData report) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(report);
            out.close();
            values.put("data", bytes.toByteArray());
        } catch (IOException e) {
            values.putNull("data");
        }
    }

    private static ReportData read(byte[] data) {
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (ReportData) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }
}
