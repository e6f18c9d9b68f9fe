/*
 * BMS report section: what the battery is (brand, system, type) and its rated values and number
 * of groups.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;
import com.renvenix.x431.diag.R;

import bms.report.BmsBatteryInfo;

public class BmsBatteryInfoItem extends ReportItem {
    public final BmsBatteryInfo info;

    public BmsBatteryInfoItem(Context context, BmsBatteryInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, R.string.battery_info);
        addRow(root, R.string.report_item_make, info.getBatteryBrand());
        addRow(root, R.string.bms_report_system, info.getSystemName());
        addRow(root, R.string.bms_report_battery_type, info.getBatteryType());
        addRow(root, R.string.bms_type_rated_voltage, valueOf(info.getRatedVoltage()));
        addRow(root, R.string.bms_type_rated_capacity, valueOf(info.getRatedCapacity()));
        addRow(root, R.string.bms_type_group_number, valueOf(info.getGroupNum()));
    }

    /** Value and unit of a reading, or null when it was not read. */
    public static String valueOf(FunctionInfoDataBean bean) {
        return bean == null || bean.isValueEmpty() ? null : bean.getValueAndUnit();
    }
}
