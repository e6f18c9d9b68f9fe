/*
 * The details a user gives a report before it is made: customer, tester, plate and remark, plus
 * the chosen format and the generation time. showFormatDialog asks for them and then hands back
 * to the screen through onSelectReportFormatBack, which builds the report with them.
 */
package app.diagnose.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;

public class ReportParams {
    public final Activity activity;
    public final BaseDiagnoseFragment fragment;
    /** Report type of the screen (12 battery report). */
    public final int reportType;

    public int format;
    public String generateTime = "";
    public String customer = "";
    public String tester = "";
    public String plate = "";
    public String remark = "";

    public ReportParams(Activity activity, BaseDiagnoseFragment fragment, int reportType) {
        this.activity = activity;
        this.fragment = fragment;
        this.reportType = reportType;
    }

    /** Asks for the report details; Confirm keeps them and lets the screen make the report. */
    public void showFormatDialog(int format, String generateTime) {
        this.format = format;
        this.generateTime = generateTime == null ? "" : generateTime;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        final EditText customerEdit = addEdit(content, R.string.report_param_customer, customer);
        final EditText testerEdit = addEdit(content, R.string.report_param_tester, tester);
        final EditText plateEdit = addEdit(content, R.string.report_param_plate, plate);
        final EditText remarkEdit = addEdit(content, R.string.report_param_remark, remark);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.report_param_title)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customer = customerEdit.getText().toString().trim();
                        tester = testerEdit.getText().toString().trim();
                        plate = plateEdit.getText().toString().trim();
                        remark = remarkEdit.getText().toString().trim();
                        fragment.onSelectReportFormatBack();
                    }
                })
                .show();
    }

    private EditText addEdit(LinearLayout content, int hintRes, String value) {
        EditText edit = new EditText(activity);
        edit.setHint(hintRes);
        edit.setText(value);
        content.addView(edit);
        return edit;
    }
}
