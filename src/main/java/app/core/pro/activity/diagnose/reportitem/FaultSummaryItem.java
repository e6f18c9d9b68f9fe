/*
 * Report section: how many systems have fault codes and how many are normal.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.ReportData;

public class FaultSummaryItem extends ReportItem {
    public final ReportData report;

    public FaultSummaryItem(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, R.string.report_item_fault_codes);
        // Only the system state list is checked for null here. The two counts are then read from
        // two other lists of the report.
        if (report.getSystemStateBeanList() != null) {
            // The counts are list sizes, so an empty list still prints a row that reads 0.
            addRow(root, R.string.report_item_faulty, String.valueOf(report.getSystemStatusListErr().size()));
            addRow(root, R.string.report_item_normal, String.valueOf(report.getSystemStatusListNormal().size()));
        }
    }
}
