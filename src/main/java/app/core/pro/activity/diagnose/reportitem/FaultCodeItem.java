/*
 * Report section: the fault codes of a single-system report.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;

import java.util.ArrayList;

import app.diag.pro.model.report.info.ReportData;

public class FaultCodeItem extends ReportItem {
    public final ArrayList<BasicFaultCodeBean> codes;
    public final int repairType;

    public FaultCodeItem(Context context, ArrayList<BasicFaultCodeBean> codes, int repairType) {
        super(context);
        this.codes = codes;
        this.repairType = repairType;
        
    }

    @Override
    public void bind(LinearLayout root) {
        // A negative repair type means none, and the title is then the bare label. Otherwise the
        // repair type text follows after one space, so for a type of 1 the title is the label, a
        // space and that type's text.
        addTitle(root, mContext.getString(R.string.report_item_fault_codes)
                + (repairType < 0 ? "" : " " + ReportData.getRepairTypeString(mContext, repairType)));
        // Passing false makes each code show its own description and never its translation. A null
        // list leaves only the title.
        addFaultCodes(root, codes, false);
    }
}
