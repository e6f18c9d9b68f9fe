/*
 * Report section of an emission check: monitors supported and ready, their result, fault count.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.EmissionReportInfo;

/**
 * Shows up to four labelled rows from one emission report and has no title of its own. addRow
 * leaves out each row whose value is null or empty.
 */
public class EmissionDetailItem extends ReportItem {
    public final EmissionReportInfo info;

    public EmissionDetailItem(Context context, EmissionReportInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    public void bind(LinearLayout root) {
        // A null info leaves this section with no lines at all, not even a heading.
        if (info == null) {
            return;
        }
        addRow(root, R.string.report_item_im_supported, info.getImSupported());
        addRow(root, R.string.report_item_im_ready, info.getImReadied());
        addRow(root, R.string.report_item_im_result, info.getImResult());
        // The fault count is an int, so String.valueOf always gives a non-empty text and this row
        // always appears, even for a count of 0.
        addRow(root, R.string.report_item_fault_codes, String.valueOf(info.getFaultCount()));
    }
}
