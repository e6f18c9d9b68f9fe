/*
 * Report section: the report title with its repair type (pre-repair, post-repair, diagnosis).
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.ReportData;

public class ReportHeaderItem extends ReportItem {
    public final ReportData report;

    public ReportHeaderItem(Context context) {
        // Without a report, the section shows the default title and no repair type.
        this(context, null);
    }

    public ReportHeaderItem(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        // The default title is used when there is no report, when the title is null, or when it is
        // empty.
        String title = report == null || report.getTitle() == null || report.getTitle().isEmpty()
                ? mContext.getString(R.string.report_item_title) : report.getTitle();
        if (report != null) {
            // The repair type is appended whenever a report exists, even if the title came from
            // the default.
            title += " " + ReportData.getRepairTypeString(mContext, report.getRepairType());
        }
        addTitle(root, title);
    }
}
