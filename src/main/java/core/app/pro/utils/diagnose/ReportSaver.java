/*
 * The list of saved reports: one row per PDF report (its file, type, vehicle, time, cloud
 * address and the report itself, serialised), in the SQLite database "reports.db". save adds the
 * report, or updates the row of the same PDF file, and answers its row id (-1 on failure);
 * query answers the saved reports, newest first; delete drops the row of a PDF file.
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

    /** The saved reports, newest first; a row whose report cannot be read is left out. */
    public static List<ReportData> query(Context context) {
        List<ReportData> reports = new ArrayList<>();
        try (Cursor cursor = get(context).getReadableDatabase().query(TABLE, new String[]{"data"},
                null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                ReportData report = read(cursor.getBlob(0));
                if (report != null) {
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
