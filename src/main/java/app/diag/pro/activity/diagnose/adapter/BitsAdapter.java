/*
 * Builds one row per BitBean of a coding byte and turns every user edit back into a byte value.
 * Check box and spinner changes are written straight into the shared BitBean objects of dataList.
 * sendByte then recomputes the whole byte with buildByte and passes it through callback as two
 * upper-case hex digits tagged with bytePosition. dataList, bytePosition and callback must be set
 * before the user edits anything. Every getView call builds a fresh row and ignores convertView.
 */
package app.diag.pro.activity.diagnose.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvenix.x431pro.activity.diagnose.fragment.VMEncodingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.diag.pro.activity.diagnose.bean.BitBean;

/**
 * List of the bits of the selected coding byte: a single bit (bitAtt 0) as a check box, a bit
 * range (bitAtt 1) as a choice of its options. A change rebuilds the byte from all bits and hands
 * it to the callback as two hex digits for byte bytePosition.
 */
public class BitsAdapter extends BaseAdapter {

    public final Context context;
    public List<BitBean> dataList = new ArrayList<>();
    /**
     * Optional. When it is null, edits still update the beans but no value is reported.
     */
    public VMEncodingFragment.EncodeCallback callback;
    /** Index of the byte whose bits are listed. */
    public int bytePosition;

    public BitsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public BitBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BitBean bean = getItem(position);
        // A new row is built every time, so each listener refers only to the bean at this
        // position.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView label = new TextView(context);
        label.setText("Bit " + bitLabel(bean));
        row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // A null options list becomes empty, which gives a check box with no text or a spinner
        // with no entries.
        List<String> descs = bean.getBitDescs() == null ? new ArrayList<String>() : bean.getBitDescs();
        if (bean.getBitAtt() == 0) {
            CheckBox box = new CheckBox(context);
            box.setText(descs.isEmpty() ? "" : descs.get(0));
            box.setChecked(bean.isChecked());
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.setChecked(isChecked);
                    sendByte();
                }
            });
            row.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
        } else {
            final Spinner spinner = new Spinner(context);
            // The spinner reports its first selection while it is laid out; only later ones are the user's.
            final boolean[] ready = {false};
            spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, descs));
            // An out-of-range stored index, including the default -1, leaves the spinner on its
            // first entry and does not touch the bean.
            if (bean.getSelectedSpinnerItem() >= 0 && bean.getSelectedSpinnerItem() < descs.size()) {
                spinner.setSelection(bean.getSelectedSpinnerItem(), false);
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    // Skips the layout-time callback and any re-selection of the stored index, so
                    // rebuilding a row never sends a byte.
                    if (!ready[0] || index == bean.getSelectedSpinnerItem()) {
                        return;
                    }
                    bean.setSelectedSpinnerItem(index);
                    List<Integer> values = bean.getBitValues();
                    // The option index picks the value to OR into the byte. An index past the end
                    // of bitValues, or a null list, gives 0.
                    bean.setCurrentValue(values != null && index < values.size() ? values.get(index) : 0);
                    sendByte();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // ready turns true on a later turn of the UI thread's message queue, not during this
            // getView call.
            spinner.post(new Runnable() {
                @Override
                public void run() {
                    ready[0] = true;
                }
            });
            row.addView(spinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
        }
        return row;
    }

    /**
     * For a single bit, bitSn is the bit number itself. For a range, the high nibble is the first
     * bit and the low nibble the last: bitSn 0x47 gives "4-7".
     */
    private static String bitLabel(BitBean bean) {
        if (bean.getBitAtt() == 0) {
            return String.valueOf(bean.getBitSn());
        }
        return ((bean.getBitSn() & 0xf0) >> 4) + "-" + (bean.getBitSn() & 0xf);
    }

    /** The byte made of the listed bits: ranges ORed in, then each single bit set or cleared. */
    public int buildByte() {
        // Ranges are ORed in first, so the single bits applied after them win where the two
        // overlap. Example: a range with currentValue 0x30 and bit 4 unchecked give 0x30 & ~0x10 =
        // 0x20.
        int value = 0;
        for (BitBean bean : dataList) {
            if (bean != null && bean.getBitAtt() != 0) {
                value |= bean.getCurrentValue();
            }
        }
        for (BitBean bean : dataList) {
            if (bean != null && bean.getBitAtt() == 0) {
                // bitSn is used as a shift count. Bit numbers of 8 and up set bits that the final
                // mask drops.
                int mask = 1 << bean.getBitSn();
                value = bean.isChecked() ? value | mask : value & ~mask;
            }
        }
        // Keeps the result within one byte, from 0 to 255.
        return value & 0xff;
    }

    private void sendByte() {
        if (callback != null) {
            // %02X pads to two upper-case digits, so 5 becomes "05". Locale.ROOT keeps the digits
            // ASCII on every device language.
            callback.onInputValue(bytePosition, String.format(Locale.ROOT, "%02X", buildByte()));
        }
    }
}
