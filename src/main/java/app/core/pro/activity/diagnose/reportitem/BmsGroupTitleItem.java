/*
 * BMS report section: the heading above the battery groups, for their voltages or their
 * temperatures.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;

public class BmsGroupTitleItem extends ReportItem {
    public final boolean isVoltage;

    public BmsGroupTitleItem(Context context, boolean isVoltage) {
        super(context);
        this.isVoltage = isVoltage;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, isVoltage ? R.string.bms_report_voltage_title : R.string.bms_report_temperature_title);
    }
}
