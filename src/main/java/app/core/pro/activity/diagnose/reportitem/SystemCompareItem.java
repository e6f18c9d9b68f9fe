/*
 * Report section: summary of a pre/post-repair comparison (systems with faults before and after).
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.core.diag.module.report.compare.SystemStatusCompareBean;
import app.core.diag.module.report.compare.SystemStatusCompareData;
import app.diag.pro.model.report.info.ReportData;

public class SystemCompareItem extends ReportItem {
    public final ReportData report;

    public SystemCompareItem(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        SystemStatusCompareData data = report.getSystemStatusCompareData();
        // These count systems, not codes: each system adds at most 1 to each counter.
        int before = 0;
        int after = 0;
        for (SystemStatusCompareBean bean : data.getSystemStatusCompareBeanList()) {
            // A system counts as faulty before repair only when its base list has at least one
            // code; a null or empty list adds 0. For example, three systems with base lists of 2
            // codes, 0 codes and null give before = 1.
            before += bean.getBaseFaultCodeList() != null && !bean.getBaseFaultCodeList().isEmpty() ? 1 : 0;
            after += bean.getCompareFaultCodeList() != null && !bean.getCompareFaultCodeList().isEmpty() ? 1 : 0;
        }
        addTitle(root, R.string.report_item_compare);
        // Each line is a repair type's text, a colon and the count of systems that had faults
        // under it.
        addLine(root, ReportData.getRepairTypeString(mContext, data.getBaseRepairType()) + ": " + before);
        addLine(root, ReportData.getRepairTypeString(mContext, data.getCompareRepairType()) + ": " + after);
    }
}
