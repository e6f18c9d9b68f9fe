/*
 * Report section: the readiness (I/M) monitors and their states.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;

import app.diag.pro.model.report.info.ReportData;
import report.model.ImDataModel;

public class ImItem extends ReportItem {
    /**
     * This may be null, in which case bind shows only the title.
     */
    public final ImDataModel model;
    public final int repairType;

    public ImItem(Context context, ImDataModel model, int repairType) {
        super(context);
        this.model = model;
        this.repairType = repairType;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, mContext.getString(R.string.report_item_im_result)
                + (repairType < 0 ? "" : " " + ReportData.getRepairTypeString(mContext, repairType)));
        // Both the model and its list are checked, so a missing list also leaves just the title.
        if (model != null && model.getImDataList() != null) {
            for (BasicAITHDIMData data : model.getImDataList()) {
                // Each monitor takes one line: its title, two spaces, then its value. String
                // concatenation prints a null title or value as the text null.
                addLine(root, data.getTitle() + "  " + data.getValue());
            }
        }
    }
}
