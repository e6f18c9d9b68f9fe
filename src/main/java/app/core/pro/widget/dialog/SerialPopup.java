/*
 * Drop-down list under a view (the serial number on the upgrade screen) for choosing one of
 * several entries. Set width, height (row height), itemClickListener and dismissListener, then
 * show(anchor, items, selected, markSelected); a click on a row reports it and closes the popup.
 */
package app.core.pro.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class SerialPopup {
    private static final int MAX_VISIBLE_ROWS = 6;

    public int width;
    /** Height of one row; 0 leaves the rows at their natural height. */
    public int height;
    public AdapterView.OnItemClickListener itemClickListener;
    public PopupWindow.OnDismissListener dismissListener;

    private final Context context;
    private PopupWindow popupWindow;

    public SerialPopup(Context context) {
        this.context = context;
    }

    /**
     * Shows the entries below anchor; with markSelected the entry at selected is highlighted.
     */
    public void show(View anchor, List<Object> items, final int selected, final boolean markSelected) {
        dismiss();
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.BLACK);
                if (height > 0) {
                    view.setMinHeight(height);
                }
                view.setBackgroundColor(markSelected && position == selected ? Color.LTGRAY : Color.WHITE);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (height > 0 && items.size() > MAX_VISIBLE_ROWS) {
            popupHeight = height * MAX_VISIBLE_ROWS;
        }
        popupWindow = new PopupWindow(listView, width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
