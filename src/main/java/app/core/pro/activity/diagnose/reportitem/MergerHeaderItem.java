/*
 * Report section of a merged report: the steps it joins, each with its repair type.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.ReportData;

public class MergerHeaderItem extends ReportItem {
    public final ReportData report;

    public MergerHeaderItem(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, R.string.report_item_merged);
        // The report's own repair type is always step 1, so the merged reports are numbered from
        // 2.
        addLine(root, "1. " + ReportData.getRepairTypeString(mContext, report.getRepairType()));
        // The null check sits in the loop condition and runs on every pass, so a null merger list
        // adds no further lines. For example, two merged reports add lines numbered 2 and 3.
        for (int i = 0; report.getMergerList() != null && i < report.getMergerList().size(); i++) {
            addLine(root, (i + 2) + ". " + ReportData.getRepairTypeString(mContext, report.getMergerList().get(i).getRepairType()));
        }
    }
}
