/*
 * BMS report section: one battery group with its highest, lowest and spread of voltage (or
 * temperature), then its cells, several to a line; cells out of range are red. Groups after the
 * first are set apart by a blank line.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.util.List;

import bms.report.BmsBatteryGroupInfo;
import bms.report.BmsBatteryItem;

/**
 * Draws one battery group; the first flag decides the leading gap and isVoltage chooses between
 * the voltage rows and the temperature rows.
 */
public class BmsBatteryGroupItem extends ReportItem {
    /** Cells shown on one line. */
    public static final int CELLS_PER_LINE = 4;

    public final BmsBatteryGroupInfo group;
    public final boolean first;
    public final boolean isVoltage;

    public BmsBatteryGroupItem(Context context, BmsBatteryGroupInfo group, boolean first, boolean isVoltage) {
        super(context);
        this.group = group;
        this.first = first;
        this.isVoltage = isVoltage;
    }

    @Override
    public void bind(LinearLayout root) {
        // The blank line goes before every group except the first, so groups are separated without
        // a gap above the first one.
        if (!first) {
            addLine(root, "");
        }
        addTitle(root, group.getGroupName());
        if (isVoltage) {
            addRow(root, R.string.battery_max_voltage, group.getMaxVoltage());
            addRow(root, R.string.battery_min_voltage, group.getMinVoltage());
            addRow(root, R.string.battery_diff_press, group.getDiffPress());
        } else {
            addRow(root, R.string.battery_max_temp, group.getMaxTemp());
            addRow(root, R.string.battery_min_temp, group.getMinTemp());
            addRow(root, R.string.battery_temperature_diff, group.getDiffTemp());
        }
        List<BmsBatteryItem> cells = group.getBatteryInfoList();
        LinearLayout line = null;
        // A null cell list draws no cell rows, while the group title and summary rows are still
        // drawn.
        for (int i = 0; cells != null && i < cells.size(); i++) {
            // A new horizontal row starts at each multiple of CELLS_PER_LINE; with 10 cells and 4
            // per line, rows start at 0, 4 and 8, giving rows of 4, 4 and 2.
            if (i % CELLS_PER_LINE == 0) {
                line = new LinearLayout(root.getContext());
                line.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(line);
            }
            BmsBatteryItem cell = cells.get(i);
            TextView view = new TextView(root.getContext());
            view.setText(cell.getBatteryName() + ": " + cell.getValueAndUnit());
            view.setTextSize(TEXT_SIZE * scale);
            // Any nonzero range status marks the cell red; 0 leaves the default color.
            if (cell.getRang_sta() != 0) {
                view.setTextColor(Color.RED);
            }
            // Width 0 with weight 1 gives each cell an equal share of its row, so a last row of 2
            // cells splits it in halves; line is already set because i = 0 creates the first row.
            line.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
