/*
 * Report section: the picture attached to the report (its path).
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.ReportData;

public class ReportAttachItem extends ReportItem {
    public final ReportData report;

    public ReportAttachItem(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, R.string.report_item_attachment);
        // addLine turns a null path into an empty line, so a line is always added under the
        // heading.
        addLine(root, report.getStrSelectImagePath());
    }
}
