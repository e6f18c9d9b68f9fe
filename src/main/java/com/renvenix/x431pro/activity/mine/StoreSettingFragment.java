/*
 * The settings of the workshop, opened from the personal centre: one field per workshop value the
 * reports print (the "shop_*" settings AppUtils.getShopInfo reads), saved by the Save button.
 */
package com.renvenix.x431pro.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.base.prefs.PrefsHelper;

/**
 * Builds a scrollable form in code: one labelled single-line field per entry of KEYS, filled from
 * the preferences, and a Save button that writes every field back. KEYS, LABELS and fields are
 * parallel arrays, where index i ties a preference key to its label text and its EditText. An
 * entry must therefore be added or removed at the same index in all three. Saving trims each value
 * and writes every key, including unchanged and blank ones, then shows a short confirmation.
 */
public class StoreSettingFragment extends BaseFragment {
    /** The settings the fields write, beside the labels they show. */
    private static final String[] KEYS = {"shop_company_fullname", "shop_telephone", "shop_addressline1",
            "shop_addressline2", "shop_city", "shop_address_province", "shop_company_address", "shop_district",
            "shop_province"};
    /**
     * Must match KEYS in length and order, because the loop indexes LABELS with the KEYS index.
     */
    private static final int[] LABELS = {R.string.store_company_fullname, R.string.report_item_phone,
            R.string.address_line1, R.string.address_line2, R.string.store_city, R.string.store_address_province,
            R.string.report_item_address, R.string.store_district, R.string.store_province};

    /**
     * Sized from KEYS and filled in onCreateFragmentView. The Save listener reads these fields, so
     * it needs the view to have been built.
     */
    private final EditText[] fields = new EditText[KEYS.length];

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Converts 16 dp to pixels by hand; for example, density 3.0 gives 48 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(R.string.r_title_store_setting);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        root.addView(title);
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        for (int i = 0; i < KEYS.length; i++) {
            LinearLayout row = new LinearLayout(context);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            // Weights 1 and 2 give the label one third of the row width and the field two thirds.
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            fields[i] = new EditText(context);
            fields[i].setSingleLine();
            // A key that was never set shows as an empty field.
            fields[i].setText(prefs.getString(KEYS[i], ""));
            row.addView(fields[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            root.addView(row);
        }
        Button save = new Button(context);
        save.setText(R.string.print_save_txt);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is fetched again at click time, using the activity as context.
                PrefsHelper prefs = PrefsHelper.getInstance(getActivity());
                for (int i = 0; i < KEYS.length; i++) {
                    // Trimming means a value of only spaces is stored as an empty string.
                    prefs.putString(KEYS[i], fields[i].getText().toString().trim());
                }
                Toast.makeText(getActivity(), R.string.store_setting_saved, Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(save);
        // The ScrollView keeps all nine rows and the button reachable on short screens.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);
        return scroll;
    }
}
