/*
 * Report section of the compact style: the tester's sensing (what was felt and seen on the vehicle).
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;


public class SensingItem extends ReportItem {
    public final String sensing;

    public SensingItem(Context context, String sensing) {
        super(context);
        this.sensing = sensing;
    }

    @Override
    public void bind(LinearLayout root) {
        if (sensing != null && !sensing.isEmpty()) {
            addTitle(root, R.string.report_item_sensing);
            addLine(root, sensing);
        }
    }
}
