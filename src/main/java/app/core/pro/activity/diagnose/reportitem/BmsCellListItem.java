/*
 * BMS report section: every cell voltage (or temperature) of the pack overview, several to a
 * line. The highest cell is red and the lowest blue.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.x431.diag.R;

import java.util.List;

/**
 * Lays the pack's cells out in rows of BmsBatteryGroupItem.CELLS_PER_LINE, so this section uses
 * the same row width as the group section.
 */
public class BmsCellListItem extends ReportItem {
    public final List<FunctionBatteryInfoBean> cells;
    public final boolean isVoltage;

    public BmsCellListItem(Context context, List<FunctionBatteryInfoBean> cells, boolean isVoltage) {
        super(context);
        this.cells = cells;
        this.isVoltage = isVoltage;
    }

    @Override
    public void bind(LinearLayout root) {
        addTitle(root, isVoltage ? R.string.bms_type_cell_voltage : R.string.bms_type_cell_temperature);
        LinearLayout line = null;
        // cells must be non-null here, because the loop calls size without checking for null
        // first.
        for (int i = 0; i < cells.size(); i++) {
            if (i % BmsBatteryGroupItem.CELLS_PER_LINE == 0) {
                line = new LinearLayout(root.getContext());
                line.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(line);
            }
            FunctionBatteryInfoBean cell = cells.get(i);
            TextView view = new TextView(root.getContext());
            view.setText(cell.getName() + ": " + cell.getValueAndUnit());
            view.setTextSize(TEXT_SIZE * scale);
            // The highest check comes first, so a cell flagged as both highest and lowest shows
            // red rather than blue; a cell flagged as neither keeps the default color.
            if (cell.isMAXBean()) {
                view.setTextColor(Color.RED);
            } else if (cell.isMinBean()) {
                view.setTextColor(Color.BLUE);
            }
            // Each cell takes an equal weighted share of its row; line is already set because i =
            // 0 is a multiple of the row size and creates the first row.
            line.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
