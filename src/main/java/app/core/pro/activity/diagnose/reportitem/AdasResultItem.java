/*
 * Report section: an ADAS calibration's system, function, result and measured values.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.AdasResultInfo;
import app.diag.pro.model.report.info.ReportData;

/**
 * Report section for one ADAS calibration result; it draws nothing when no result info was given.
 */
public class AdasResultItem extends ReportItem {
    public final AdasResultInfo info;
    public final int repairType;

    public AdasResultItem(Context context, AdasResultInfo info, int repairType) {
        super(context);
        this.info = info;
        this.repairType = repairType;
    }

    @Override
    public void bind(LinearLayout root) {
        if (info == null) {
            return;
        }
        // A negative repairType leaves the title as the system name alone; otherwise the
        // repair-type text from ReportData follows after a space.
        addTitle(root, info.getSystemName() + (repairType < 0 ? "" : " " + ReportData.getRepairTypeString(mContext, repairType)));
        // Only a result of 1 counts as passed; any other value, 0 included, is shown as failed.
        addLine(root, info.getFunctionName() + "  "
                + mContext.getString(info.getResult() == 1 ? R.string.report_item_passed : R.string.report_item_failed));
        if (info.getArrayList() != null) {
            for (AdasResultInfo.ResultItem item : info.getArrayList()) {
                // The expected value is added in parentheses only when present, so a value of 12.1
                // with an expected 12.0 shows as "12.1  (12.0)".
                addLine(root, item.getTitle() + "  " + item.getValue()
                        + (item.getExpectedValue() == null ? "" : "  (" + item.getExpectedValue() + ")"));
            }
        }
    }
}
