/*
 * Report section: the report's own title and number.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.ReportData;

public class ReportTitleItem extends ReportItem {
    public final ReportData report;

    public ReportTitleItem(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        // The title is printed as it is, with no default. A null title gives an empty bold line.
        addTitle(root, report.getTitle());
        // The report number row is left out when the number is empty.
        addRow(root, R.string.report_item_report_no, report.getReportNo());
    }
}
