/*
 * Report section: each system's fault codes before and after repair.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.core.diag.module.report.compare.SystemStatusCompareBean;
import app.core.diag.module.report.compare.SystemStatusCompareData;
import app.diag.pro.model.report.info.ReportData;

public class SystemCompareDetailItem extends ReportItem {
    public final ReportData report;

    public SystemCompareDetailItem(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        // Neither the comparison data nor its bean list is checked, so the report given must hold
        // comparison data.
        SystemStatusCompareData data = report.getSystemStatusCompareData();
        for (SystemStatusCompareBean bean : data.getSystemStatusCompareBeanList()) {
            // For each system this prints its name, then the base repair type with that system's
            // codes, then the compared repair type with that system's codes.
            addTitle(root, bean.getSystemName());
            // The two repair type labels come from the shared comparison data, not from each
            // system, so every system shows the same pair.
            addLine(root, ReportData.getRepairTypeString(mContext, data.getBaseRepairType()));
            // No translations are shown here. A null code list leaves only its repair type line.
            addFaultCodes(root, bean.getBaseFaultCodeList(), false);
            addLine(root, ReportData.getRepairTypeString(mContext, data.getCompareRepairType()));
            addFaultCodes(root, bean.getCompareFaultCodeList(), false);
        }
    }
}
