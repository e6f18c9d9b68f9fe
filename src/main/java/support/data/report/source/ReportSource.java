/*
 * The report the report view shows: the same source as ReportObservables.createReportInfo.
 */
package support.data.report.source;

import android.content.Context;

import app.diag.pro.model.report.info.ReportData;
import data.report.source.observable.ReportObservables;
import io.reactivex.Observable;

public final class ReportSource {

    private ReportSource() {
    }

    public static Observable<ReportData> from(Context context) {
        return ReportObservables.createReportInfo(context);
    }
}
