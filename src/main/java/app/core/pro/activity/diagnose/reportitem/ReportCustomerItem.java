/*
 * Report section: the customer and the vehicle (make, model, year, VIN, odometer, software).
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.diag.pro.model.report.info.ReportData;

/**
 * This section has no title; it is a run of labelled rows. addRow drops any row whose value is
 * null or empty, so a report with no values adds nothing here.
 */
public class ReportCustomerItem extends ReportItem {
    public final ReportData report;

    public ReportCustomerItem(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    public void bind(LinearLayout root) {
        addRow(root, R.string.report_item_customer, report.getStrCustomer());
        // The plate number comes from a field named differently from the other customer fields.
        addRow(root, R.string.report_item_plate, report.getDiagnoseReportPlatenumber());
        addRow(root, R.string.report_item_make, report.getStrcarType());
        addRow(root, R.string.report_item_model, report.getStrCarMode());
        addRow(root, R.string.report_item_year, report.getStrCarYear());
        addRow(root, R.string.report_item_vin, report.getStrCarVin());
        // The engine label is paired with the report's engine size value.
        addRow(root, R.string.report_item_engine, report.getStrEngineSize());
        addRow(root, R.string.report_item_odometer, report.getStrODO());
        addRow(root, R.string.report_item_software, report.getStrSoftVer());
        // The diagnosis path is the last row and appears only when it is set.
        addRow(root, R.string.report_item_path, report.getStrPath());
    }
}
