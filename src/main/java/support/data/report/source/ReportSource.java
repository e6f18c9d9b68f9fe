/*
 * The report the report view shows: the report handed to the screen in its arguments
 * ("reportInfo", as a screen that made the report passes it), else the same source as
 * ReportObservables.createReportInfo.
 */
package support.data.report.source;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

import app.diag.pro.model.report.info.ReportData;
import data.report.source.observable.ReportObservables;
import io.reactivex.Observable;

public final class ReportSource {

    private ReportSource() {
    }

    public static Observable<ReportData> from(Context context) {
        return ReportObservables.createReportInfo(context);
    }

    public static Observable<ReportData> from(Context context, Bundle arguments) {
        Serializable report = arguments == null ? null : arguments.getSerializable("reportInfo");
        return report instanceof ReportData ? Observable.just((ReportData) report) : from(context);
    }
}
