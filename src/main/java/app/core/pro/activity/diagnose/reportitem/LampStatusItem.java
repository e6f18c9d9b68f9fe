/*
 * Report section of an emission check: the fault lamp (MIL) states read and seen.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import app.core.diag.data.history.bean.CompareItem;

public class LampStatusItem extends ReportItem {
    public final CompareItem lamp;

    public LampStatusItem(Context context, CompareItem lamp) {
        super(context);
        this.lamp = lamp;
    }

    @Override
    public void bind(LinearLayout root) {
        // The heading shows even when lamp is null.
        addTitle(root, R.string.report_item_lamp);
        if (lamp != null) {
            // The three rows each go through onOff, whose result is never empty. So when lamp is
            // set, all three rows always appear.
            addRow(root, R.string.report_item_lamp_still, onOff(lamp.getStillActualStatus()));
            addRow(root, R.string.report_item_lamp_ignition_read, onOff(lamp.getIgnitionReadStatus()));
            addRow(root, R.string.report_item_lamp_ignition, onOff(lamp.getIgnitionActualStatus()));
        }
    }

    /**
     * Maps a lamp status to the on text only when it is exactly 1. A status of 0 or any other code
     * reads as off.
     */
    public String onOff(int status) {
        return mContext.getString(status == 1 ? R.string.report_item_on : R.string.report_item_off);
    }
}
