/*
 * Adapts a list of SavedDataBean to a ListView, building each row in code as a vertical pair of
 * text views and tinting the one selected position. Callers may change dataList directly and then
 * call refresh, or call setSelectedPosition; both redraw through notifyDataSetChanged. The
 * selection is kept as an index, not an item, so after the list changes it stays on the same
 * position rather than following the item.
 */
package core.base.pro.module.datastore;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of saved diagnostic data: the data name with its time, then the remark and the condition
 * values. One row can be selected (highlighted) for open, download or help.
 */
public class DataListAdapter extends BaseAdapter {

    public final Context context;
    public ArrayList<SavedDataBean> dataList;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public DataListAdapter(Context context, ArrayList<SavedDataBean> dataList) {
        this.context = context;
        // A null list becomes an empty one so the first getCount and getView work; dataList stays
        // public and can be set to null later, which getCount and refresh handle.
        this.dataList = dataList == null ? new ArrayList<SavedDataBean>() : dataList;
    }

    /** Shows the current list again; a selection past its end is dropped. */
    public void refresh() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // For example, with selection 4 and a list cut down to 3 items, the index drops to -1
        // instead of pointing past the end.
        if (selectedPosition >= dataList.size()) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * There is no range check; a position outside the list simply tints no row.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public SavedDataBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView title;
        TextView detail;
        // A recycled view is reused only when it is the two-child LinearLayout built below; any
        // other view is replaced by a new row.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
            row = (LinearLayout) convertView;
            title = (TextView) row.getChildAt(0);
            detail = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 10 dp left and right and 5 dp top and bottom, turned into pixels; at density 2.0
            // that is 20 px and 10 px.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            title = new TextView(context);
            detail = new TextView(context);
            row.addView(title);
            row.addView(detail);
        }
        SavedDataBean item = getItem(position);
        title.setText(item.getData_info() + "   " + item.getDateFormat());
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(item.getRemark())) {
            text.append(item.getRemark());
        }
        // Values follow the remark in the map's iteration order, empty ones skipped, joined by "
        // |  "; remark "A" with values "B" and "" gives "A  |  B".
        for (String value : item.getConditionInfo().values()) {
            if (!TextUtils.isEmpty(value)) {
                text.append(text.length() > 0 ? "  |  " : "").append(value);
            }
        }
        detail.setText(text);
        row.setBackgroundColor(position == selectedPosition ? Color.rgb(200, 225, 250) : Color.TRANSPARENT);
        return row;
    }
}
