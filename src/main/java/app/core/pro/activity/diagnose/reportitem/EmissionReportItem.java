/*
 * Report section of an emission check: the overall result and the readiness summary.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.EmissionReportInfo;

public class EmissionReportItem extends ReportItem {
    public final EmissionReportInfo info;

    public EmissionReportItem(Context context, EmissionReportInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    public void bind(LinearLayout root) {
        // The title is added before the null check, so a section without info still shows its
        // heading.
        addTitle(root, R.string.report_item_emission);
        if (info != null) {
            // Only a result of exactly 1 counts as passed. A result of 0, 2 or any other value
            // prints the failed text.
            addLine(root, mContext.getString(info.getReportResult() == 1 ? R.string.report_item_passed : R.string.report_item_failed));
            // addRow leaves this row out when the report time is null or empty.
            addRow(root, R.string.report_item_time, info.getReportTime());
        }
    }
}
