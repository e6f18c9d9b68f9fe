/*
 * Lists serial numbers and lets the user pick the one to work with. The picked serial becomes the
 * current serial (setting "serialNo" in the app's "settings" file), the "changeSerialnum"
 * broadcast tells open screens of the change, and the handler receives message 0 with the serial
 * as obj, so the caller can retry with it. Cancel closes the list and changes nothing.
 */
package app.core.diag.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import app.core.diag.presenter.link.model.SerialNoItem;
import app.core.pro.widget.dialog.BaseDialog;

import java.util.List;

public class SerialNoSelectDialog extends BaseDialog {

    /** Settings file and key of the current serial number. */
    public static final String SETTINGS_FILE = "settings";
    public static final String KEY_SERIAL_NO = "serialNo";
    /** Broadcast sent after the current serial number changed. */
    public static final String ACTION_SERIAL_CHANGED = "changeSerialnum";
    /** Handler message sent with the picked serial number. */
    public static final int MSG_SELECTED = 0;

    public final List<SerialNoItem> items;
    public final Handler handler;
    public final LinearLayout listLayout;

    public SerialNoSelectDialog(Context context, List<SerialNoItem> items, String title, Handler handler) {
        super(context);
        this.items = items;
        this.handler = handler;
        setTitle(title);
        setCanceledOnTouchOutside(false);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        if (items != null) {
            for (SerialNoItem item : items) {
                addRow(item.getSerial_no());
            }
        }
        setNegativeButton(R.string.widget_cancel, true, null);
    }

    private void addRow(final String serialNo) {
        if (serialNo == null || serialNo.length() == 0) {
            return;
        }
        TextView row = new TextView(context);
        row.setText(serialNo);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setTextColor(context.getResources().getColor(R.color.widget_text));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                select(serialNo);
            }
        });
        listLayout.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Makes serialNo the current serial, announces it and tells the handler. */
    public void select(String serialNo) {
        context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE).edit()
                .putString(KEY_SERIAL_NO, serialNo).apply();
        context.sendBroadcast(new Intent(ACTION_SERIAL_CHANGED));
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SELECTED, serialNo));
        }
    }

    @Override
    public View getContentView() {
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(listLayout);
        return scrollView;
    }
}
