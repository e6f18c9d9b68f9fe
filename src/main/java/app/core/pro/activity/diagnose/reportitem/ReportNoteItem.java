/*
 * Report section: the tester's remark and comment.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.ReportData;

public class ReportNoteItem extends ReportItem {
    public final ReportData report;

    public ReportNoteItem(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, R.string.report_item_note);
        // addLine prints empty text rather than skipping, so the remark and the comment each get a
        // line even when null or empty. The section therefore always has three lines.
        addLine(root, report.getStrRemark());
        addLine(root, report.getStrComment());
    }
}
