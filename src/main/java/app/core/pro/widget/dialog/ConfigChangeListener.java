/*
 * A drop-down list popup under an anchor view (the version picker of the upgrade screen). It is
 * as wide as width (or its anchor), marks the selected row, tells itemClickListener which row was
 * picked and closes; after a configuration change it is placed again under its anchor.
 */
package app.core.pro.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvenix.x431.diag.R;

import java.util.List;

public class ConfigChangeListener {
    public final Context context;
    /** Width of the popup in pixels; 0 takes the anchor's width. */
    public int width;
    public AdapterView.OnItemClickListener itemClickListener;
    public PopupWindow.OnDismissListener dismissListener;

    private PopupWindow popup;
    private View anchor;

    public ConfigChangeListener(Context context) {
        this.context = context;
    }

    /**
     * Opens the list under anchor with row selected marked; checked, when as long as the list,
     * tells which rows show a check mark.
     */
    public void show(View anchor, List<String> items, int selected, boolean[] checked) {
        this.anchor = anchor;
        final ListView list = new ListView(context);
        boolean multiple = checked != null && checked.length == items.size();
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(context,
                multiple ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice,
                items));
        if (multiple) {
            for (int i = 0; i < checked.length; i++) {
                list.setItemChecked(i, checked[i]);
            }
        } else if (selected >= 0 && selected < items.size()) {
            list.setItemChecked(selected, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cancel();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        int popupWidth = width > 0 ? width : anchor.getWidth();
        popup = new PopupWindow(list, popupWidth > 0 ? popupWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.widget_dialog_bg)));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        popup.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /** Closes the popup. */
    public void cancel() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** Places the open popup again under its anchor, whose size or place may have changed. */
    public void onConfigChanged() {
        if (isShowing() && anchor != null) {
            int popupWidth = width > 0 ? width : anchor.getWidth();
            popup.update(anchor, popupWidth > 0 ? popupWidth : -1, -1);
        }
    }
}
