/*
 * Asks which of two serial numbers to use (for example the car and the heavy-duty connector).
 * Tapping one closes the dialog and hands it to the selection hooks; callers override one of
 * onSerialSelected, onSerialQueried, onSerialNoSelected, onSerialNoEntered.
 */
package app.core.pro.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

/**
 * Offers up to two serial numbers as tappable rows between the title and a Cancel button; a tap
 * closes the dialog and passes that number to all four selection hooks in turn.
 */
public class SerialNoQuery extends BaseDialog {

    public SerialNoQuery(Context context, String firstSerialNo, String secondSerialNo, boolean cancelable) {
        super(context);
        setTitle(R.string.widget_select_serial);
        messageView.setVisibility(View.GONE);
        setCancelable(cancelable);
        addChoice(firstSerialNo);
        addChoice(secondSerialNo);
        setNegativeButton(R.string.widget_cancel, true, null);
    }

    private void addChoice(final String serialNo) {
        // A null or empty serial number gets no row, so the dialog may show one choice or none,
        // leaving only Cancel.
        if (serialNo == null || serialNo.length() == 0) {
            return;
        }
        TextView row = new TextView(context);
        row.setText(serialNo);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setTextColor(context.getResources().getColor(R.color.widget_text));
        // Twelve dp converted to pixels for the screen density, for example 24 px at density 2.0,
        // used as the space above and below each row's text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(0, pad, 0, pad);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the hooks run, so a hook that opens another dialog or
                // screen does so with this one already gone.
                dismiss();
                select(serialNo);
            }
        });
        contentLayout.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Every hook gets the same number; callers override whichever name they use, and the others
     * stay empty.
     */
    private void select(String serialNo) {
        onSerialSelected(serialNo);
        onSerialQueried(serialNo);
        onSerialNoSelected(serialNo);
        onSerialNoEntered(serialNo);
    }

    public void onSerialSelected(String serialNo) {
    }

    public void onSerialQueried(String serialNo) {
    }

    public void onSerialNoSelected(String serialNo) {
    }

    public void onSerialNoEntered(String serialNo) {
    }

    /** Shows the choice; cancelOnTouchOutside lets a touch outside close it. */
    public void show(boolean cancelOnTouchOutside) {
        // Applied on each show call, so query and execute, which route here, set the outside-touch
        // rule too.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        show();
    }

    public void query(boolean cancelOnTouchOutside) {
        show(cancelOnTouchOutside);
    }

    public void execute(boolean cancelOnTouchOutside) {
        show(cancelOnTouchOutside);
    }
}
