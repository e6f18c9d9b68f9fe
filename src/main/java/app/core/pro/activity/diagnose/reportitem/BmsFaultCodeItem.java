/*
 * BMS report section: the fault codes read from the battery system.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.x431.diag.R;

import java.util.List;

public class BmsFaultCodeItem extends ReportItem {
    public final List<BasicFaultCodeBean> codes;

    public BmsFaultCodeItem(Context context, List<BasicFaultCodeBean> codes) {
        super(context);
        this.codes = codes;
    }

    @Override
    public void bind(LinearLayout root) {
        // The title shows how many codes there are; codes must be non-null, since size is taken
        // without a check.
        addTitle(root, mContext.getString(R.string.report_item_fault_codes) + " (" + codes.size() + ")");
        // Each code row is drawn by the shared addFaultCodes helper, with its boolean option
        // passed as false.
        addFaultCodes(root, codes, false);
    }
}
