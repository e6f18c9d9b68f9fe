/*
 * Report section: the workshop, tester, device and time of the report.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.ReportData;

public class ReportInfoItem extends ReportItem {
    public final ReportData report;

    public ReportInfoItem(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        // The shop name is the title. addTitle prints a null name as an empty bold line, so that
        // line is always added.
        addTitle(root, report.getStrShopName());
        // addRow skips each of the rows below when its value is empty, so a report holding only a
        // shop name shows just the title. This section lists e-mail but no customer, unlike the
        // BMS base info section.
        addRow(root, R.string.report_item_address, report.getStrAddr());
        addRow(root, R.string.report_item_phone, report.getStrPhone());
        addRow(root, R.string.report_item_email, report.getStrEmail());
        addRow(root, R.string.report_item_tester, report.getStrTester());
        addRow(root, R.string.report_item_serial_no, report.getStrSerialNo());
        addRow(root, R.string.report_item_time, report.getStrTime());
    }
}
