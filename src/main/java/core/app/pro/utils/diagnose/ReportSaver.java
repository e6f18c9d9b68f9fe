/*
 * The list of saved reports: one row per PDF report (its file, type, vehicle, time, cloud
 * address and the report itself, serialised), in the SQLite database "reports.db". save adds the
 * report, or updates the row of the same PDF file, and answers its row id (-1 on failure).
 */
package core.app.pro.utils.diagnose;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import app.diag.pro.model.report.info.ReportData;

public class ReportSaver extends SQLiteOpenHelper {
    public static final String TABLE = "report";
    private static ReportSaver instance;

    private ReportSaver(Context context) {
        super(context.getApplicationContext(), "reports.db", null, 1);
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
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(report);
            out.close();
            values.put("data", bytes.toByteArray());
        } catch (IOException e) {
            values.putNull("data");
        }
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
}
