/*
 * Report section of the compact style: the scanned systems listed, the faulty ones with their codes.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.ArrayList;

import app.diag.pro.model.report.info.ReportData;

/**
 * Uses the same layout as SystemStateItem but has no translation switch, so codes always show
 * their own description.
 */
public class SystemStateListItem extends ReportItem {
    public final ArrayList<BasicSystemStatusBean> systems;
    public final int repairType;

    public SystemStateListItem(Context context, ArrayList<BasicSystemStatusBean> systems, int repairType) {
        super(context);
        this.systems = systems;
        this.repairType = repairType;
        
    }

    @Override
    public void bind(LinearLayout root) {
        // Any negative repair type leaves the systems label without a suffix.
        addTitle(root, mContext.getString(R.string.report_item_systems)
                + (repairType < 0 ? "" : " " + ReportData.getRepairTypeString(mContext, repairType)));
        for (int i = 0; systems != null && i < systems.size(); i++) {
            BasicSystemStatusBean system = systems.get(i);
            // Only a non-null code list with at least one entry marks a system as faulty.
            boolean faulty = system.getSystemFaultCodeBean() != null && !system.getSystemFaultCodeBean().isEmpty();
            addLine(root, system.getSystemName() + "  "
                    + mContext.getString(faulty ? R.string.report_item_faulty : R.string.report_item_normal));
            // Passing false means no translation is used. Normal systems add no code lines under
            // their name.
            addFaultCodes(root, system.getSystemFaultCodeBean(), false);
        }
    }
}
