/*
 * Report section: the live data values saved, with unit and standard range.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;

import app.diag.main.model.report.entity.DataStreamModel;
import app.diag.pro.model.report.info.ReportData;

public class DataStreamItem extends ReportItem {
    public final DataStreamModel model;
    public final int repairType;

    public DataStreamItem(Context context, DataStreamModel model, int repairType) {
        super(context);
        this.model = model;
        this.repairType = repairType;
    }

    @Override
    public void bind(LinearLayout root) {
        // The repair-type text is added only for a non-negative repairType, as in the ADAS
        // section.
        addTitle(root, mContext.getString(R.string.report_item_data_stream)
                + (repairType < 0 ? "" : " " + ReportData.getRepairTypeString(mContext, repairType)));
        // A null model or a null list leaves only the title.
        if (model != null && model.getDataStreamList() != null) {
            for (BasicDataStreamBean bean : model.getDataStreamList()) {
                // A null or empty standard value adds nothing; otherwise it is bracketed, so a
                // standard of 10-20 becomes "  [10-20]".
                String standard = bean.getStandardvalue() == null || bean.getStandardvalue().isEmpty() ? "" : "  [" + bean.getStandardvalue() + "]";
                // A null unit prints as empty, so a value with no unit still ends in a single
                // space before any standard text.
                addLine(root, bean.getTitle() + "  " + bean.getValue() + " " + (bean.getUnit() == null ? "" : bean.getUnit()) + standard);
            }
        }
    }
}
