/*
 * The report screens' sources: the report of the running diagnosis (or, without one, a new report
 * of the current vehicle), with its PDF file named when it had no name yet; and the saving of a
 * report as PDF.
 */
package data.report.source.observable;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import app.adas.diag.AppConfig;
import app.diag.pro.model.report.info.ReportData;
import app.diagnose.flow.DiagnoseFlow;
import app.util.CommonUtils;
import io.reactivex.Observable;

public final class ReportObservables {

    private ReportObservables() {
    }

    /** Emits the report to show once, when subscribed. */
    public static Observable<ReportData> createReportInfo(final Context context) {
        return Observable.fromCallable(new Callable<ReportData>() {
            @Override
            public ReportData call() {
                DiagnoseFlow flow = DiagnoseFlow.getInstance();
                ReportData report = flow.getReportData();
                if (report == null) {
                    return CommonUtils.buildReportData(context, null, null, 1, flow.getVehicleInfo(), null);
                }
                if (TextUtils.isEmpty(report.getPdfFileName())) {
                    String time = report.getStrTime() == null ? "" : report.getStrTime().replaceAll("[^0-9]", "");
                    report.setPdfFileName(AppConfig.getDirectory(1) + "/report_"
                            + (time.isEmpty() ? String.valueOf(System.currentTimeMillis()) : time + "_" + System.currentTimeMillis() % 1000) + ".pdf");
                }
                return report;
            }
        });
    }

    /** Writes report's PDF when subscribed; emits true when written. */
    public static Observable<Boolean> savePdfReport(Context context, ReportData report) {
        return CommonUtils.createPrintObservable(context, report);
    }
}
