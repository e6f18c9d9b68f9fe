/*
 * Shows the bytes of a coding as cells and routes user actions to the callback by byte index. A
 * tap records selectedPosition, redraws the grid so only that cell is highlighted, and reports the
 * index through onSelectPosition. A long press opens a dialog, and a confirmed valid entry goes
 * out through onInputValue. The adapter never writes a value into its beans, so a cell shows a new
 * value only after the caller updates dataList and refreshes.
 */
package app.diag.pro.activity.diagnose.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.fragment.VMEncodingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.diag.pro.activity.diagnose.bean.EncodingFrameBean;

/**
 * Grid of the bytes of a coding, one cell per byte with its index and hex value. A tap selects the
 * byte (its bits are shown); a long press asks for a new two-digit hex value of the byte.
 */
public class EncodeAdapter extends BaseAdapter {

    public final Context context;
    public List<EncodingFrameBean> dataList = new ArrayList<>();
    public VMEncodingFragment.EncodeCallback callback;
    /**
     * -1 means no cell is highlighted. Taps and setSelectedPosition change it.
     */
    private int selectedPosition = -1;

    public EncodeAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public EncodingFrameBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, so every attribute that differs between cells is set
        // again below, including both listeners.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 6 dp converted to pixels, e.g. 12 px at density 2.0. The int cast truncates fractions.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(Gravity.CENTER);
        EncodingFrameBean bean = getItem(position);
        // Shows the index above the value. The value is upper-cased for display only; the bean
        // keeps its own case.
        cell.setText(bean.getSerialNo() + "\n" + bean.getValue().toUpperCase(Locale.ROOT));
        boolean selected = position == selectedPosition;
        cell.setBackgroundColor(selected ? Color.rgb(33, 150, 243) : Color.rgb(238, 238, 238));
        cell.setTextColor(selected ? Color.WHITE : Color.BLACK);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                // The redraw is needed so that the cell selected before loses its highlight.
                notifyDataSetChanged();
                if (callback != null) {
                    callback.onSelectPosition(position);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                askValue(position);
                // Returning true consumes the press, so the tap listener does not also fire.
                return true;
            }
        });
        return cell;
    }

    private void askValue(final int position) {
        final EditText input = new EditText(context);
        // Limits typing to two characters. Whether they are hex is checked only on confirm.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        input.setText(getItem(position).getValue());
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.str_serilno) + " " + position)
                .setView(input)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim().toUpperCase(Locale.ROOT);
                        // Text that is not hex, such as "G1" or an empty field, closes the dialog
                        // with no callback. A single digit is zero-padded, so "a" becomes "0A".
                        if (text.matches("[0-9A-F]{1,2}") && callback != null) {
                            callback.onInputValue(position, text.length() == 1 ? "0" + text : text);
                        }
                    }
                })
                .setNegativeButton(R.string.btn_canlce, null)
                .show();
    }
}
