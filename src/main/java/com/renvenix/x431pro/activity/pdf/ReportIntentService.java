/*
 * Turns a report save request into a PDF on the service's worker thread and tells the app how it
 * went. onHandleIntent picks the path by the runtime class of the serialized report. A ReportData
 * goes through writeReport, which chooses one of three PdfReportWriter layouts. A FlashReportInfo
 * is exported directly, after newFlashReportPath fills in a file path if it has none. Every
 * request with the save action ends in one result broadcast, even when the report extra is null or
 * of another class.
 */
package com.renvenix.x431pro.activity.pdf;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.adas.diag.AppConfig;
import app.diag.pro.model.report.info.ReportData;
import app.report.pdf.PdfReportWriter;
import app.vds.register.FlashReportInfo;

/**
 * Writes report PDFs off the main thread. Action com.renvenix.report.action_save with extra
 * reprot_type: "pdf" writes the ReportData of the reportInfo extra to its PDF file name;
 * "chery_flash_pdf_final" and "chery_flash_offline_pdf" write the FlashReportInfo of the reportInfo
 * extra (giving it a file in the PDF report folder the first time). When done it broadcasts
 * com.renvenix.report.action_result with reprot_type, save_result and pdf_path.
 */
public class ReportIntentService extends IntentService {

    /**
     * onHandleIntent accepts only this action; intents with any other action, or a null intent,
     * are dropped without a result broadcast.
     */
    public static final String ACTION_SAVE = "com.renvenix.report.action_save";
    public static final String ACTION_RESULT = "com.renvenix.report.action_result";
    /**
     * The caller's type string is echoed unchanged in the result so a listener can tell requests
     * apart; onHandleIntent never branches on it, because the report's class decides the writer.
     */
    public static final String EXTRA_TYPE = "reprot_type";
    public static final String EXTRA_REPORT = "reportInfo";
    public static final String EXTRA_RESULT = "save_result";
    public static final String EXTRA_PATH = "pdf_path";

    public ReportIntentService() {
        super("ReportIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_SAVE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        Serializable report = intent.getSerializableExtra(EXTRA_REPORT);
        // These defaults are what gets broadcast when the report extra is null or neither class:
        // result false and an empty path.
        boolean result = false;
        String path = "";
        if (report instanceof ReportData) {
            ReportData reportData = (ReportData) report;
            path = reportData.getPdfFileName();
            // An empty PDF file name fails at once, without touching the file system; otherwise
            // the result is whatever writeReport returns.
            result = !TextUtils.isEmpty(path) && writeReport(reportData);
        } else if (report instanceof FlashReportInfo) {
            FlashReportInfo flashReport = (FlashReportInfo) report;
            // The path is stored on the report object itself, so the writer and the broadcast use
            // the same file; a path that is already set is kept.
            if (TextUtils.isEmpty(flashReport.getReportFilePath())) {
                flashReport.setReportFilePath(newFlashReportPath(flashReport));
            }
            path = flashReport.getReportFilePath();
            result = new PdfReportWriter().exportReport(this, flashReport);
        }
        Intent answer = new Intent(ACTION_RESULT);
        // setPackage limits delivery of the result to receivers in this app.
        answer.setPackage(getPackageName());
        answer.putExtra(EXTRA_TYPE, type);
        answer.putExtra(EXTRA_RESULT, result);
        answer.putExtra(EXTRA_PATH, path);
        sendBroadcast(answer);
    }

    /** OBD inspections, pre/post-repair merges and all other reports each have their own layout. */
    private boolean writeReport(ReportData reportData) {
        // The parent folder is created first; if it is absent and mkdirs fails, no writer is tried
        // and the request reports false. A bare file name has no parent and skips this step.
        File parent = new File(reportData.getPdfFileName()).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        PdfReportWriter writer = new PdfReportWriter();
        // The order of these checks matters: OBD data wins even on a merged report, and a merged
        // report without comparison data falls through to the plain layout.
        if (reportData.getObdTestInfo() != null) {
            return writer.writeObdReport(this, reportData);
        }
        if (reportData.isMergerReport() && reportData.getSystemStatusCompareData() != null) {
            return writer.writeComparisonReport(this, reportData);
        }
        return writer.writeReport(this, reportData);
    }

    private static String newFlashReportPath(FlashReportInfo flashReport) {
        File dir = new File(AppConfig.getDirectory(1));
        dir.mkdirs();
        // The name is the VIN, or "flash" when the VIN is empty, plus a 14-digit timestamp, so two
        // flash reports of one car made in the same second get the same path; Locale.US keeps the
        // digits ASCII.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String name = TextUtils.isEmpty(flashReport.getReportVin()) ? "flash" : flashReport.getReportVin();
        return new File(dir, name + "_" + time + ".pdf").getAbsolutePath();
    }
}
