/*
 * BMS report section: the result of the pack check, the items out of range (red) and then the
 * normal ones, each with its value and unit.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.util.List;

import bms.report.BmsCheckInfo;
import bms.report.BmsCheckResultInfo;

public class BmsCheckResultItem extends ReportItem {
    public final BmsCheckResultInfo result;

    public BmsCheckResultItem(Context context, BmsCheckResultInfo result) {
        super(context);
        this.result = result;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, R.string.bms_report_check_result);
        // Abnormal checks are added before normal ones, and only the abnormal list is colored red.
        addChecks(root, R.string.bms_report_abnormal_items, result.getExceptionCheckInfoList(), true);
        addChecks(root, R.string.bms_report_normal_items, result.getNormalCheckInfoList(), false);
    }

    private void addChecks(LinearLayout root, int titleRes, List<BmsCheckInfo> checks, boolean abnormal) {
        // A null or empty list adds nothing at all, not even its heading.
        if (checks == null || checks.isEmpty()) {
            return;
        }
        // The heading carries the count, so three abnormal checks give the heading text followed
        // by " (3)".
        addLine(root, mContext.getString(titleRes) + " (" + checks.size() + ")");
        for (BmsCheckInfo check : checks) {
            // A null unit is left out; otherwise it follows the value after one space, so 3.2 with
            // the unit V gives "3.2 V".
            String unit = check.getUnit() == null ? "" : " " + check.getUnit();
            // Two leading spaces indent each check under its heading; addLine returns the TextView
            // so it can be colored.
            TextView line = addLine(root, "  " + check.getName() + ": " + check.getValue() + unit);
            if (abnormal) {
                line.setTextColor(Color.RED);
            }
        }
    }
}
