/*
 * BMS report section: the workshop (name as title, address, phone), the customer, the tester,
 * the device serial number and the test time of a battery check.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;

import bms.report.BmsReportInfo;

public class ReportBaseInfoItem extends ReportItem {
    public final BmsReportInfo report;

    public ReportBaseInfoItem(Context context, BmsReportInfo report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, report.getStrShopName());
        addRow(root, R.string.report_item_address, report.getStrAddr());
        addRow(root, R.string.report_item_phone, report.getStrPhone());
        addRow(root, R.string.report_item_customer, report.getStrCustomer());
        addRow(root, R.string.report_item_tester, report.getStrTester());
        addRow(root, R.string.report_item_serial_no, report.getStrSerialNo());
        addRow(root, R.string.report_item_time, report.getStrTime());
    }
}
