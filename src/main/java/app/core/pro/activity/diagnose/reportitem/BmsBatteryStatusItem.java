/*
 * BMS report section: the battery's present state (SOC, SOH, current voltage, capacity and
 * temperature).
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;

import bms.report.BmsBatteryInfo;

/**
 * Shows five present-state readings of the battery under one heading.
 */
public class BmsBatteryStatusItem extends ReportItem {
    public final BmsBatteryInfo info;

    public BmsBatteryStatusItem(Context context, BmsBatteryInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, R.string.bms_report_battery_status);
        // Each reading goes through BmsBatteryInfoItem.valueOf, which gives null for a missing or
        // empty reading instead of calling getValueAndUnit on it, and addRow receives that null.
        addRow(root, R.string.bms_type_soc, BmsBatteryInfoItem.valueOf(info.getSoc()));
        addRow(root, R.string.bms_type_soh, BmsBatteryInfoItem.valueOf(info.getSoh()));
        addRow(root, R.string.bms_type_current_voltage, BmsBatteryInfoItem.valueOf(info.getCurrentVoltage()));
        addRow(root, R.string.bms_type_current_capacity, BmsBatteryInfoItem.valueOf(info.getCurrentCapacity()));
        addRow(root, R.string.bms_type_current_temperature, BmsBatteryInfoItem.valueOf(info.getCurrentTemp()));
    }
}
