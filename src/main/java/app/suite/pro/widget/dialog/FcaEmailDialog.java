/*
 * The FCA account login dialog: a region choice (USA or Europe), user name and password of that
 * region, and a tip about getting an account (by mail to europeMailTo, or the mall). region is 0
 * until a region is chosen, then the position of the chosen option plus one.
 */
package app.suite.pro.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import app.core.pro.widget.dialog.BaseDialog;

public class FcaEmailDialog extends BaseDialog {

    /** The region choice; getSelectItemPostion is -1 until one is chosen. */
    public static class RegionSpinner extends Spinner {
        private boolean chosen;

        public RegionSpinner(Context context) {
            super(context);
        }

        public int getSelectItemPostion() {
            return chosen ? getSelectedItemPosition() : -1;
        }

        @Override
        public void setSelection(int position) {
            boolean same = position == getSelectedItemPosition();
            super.setSelection(position);
            if (same && !chosen && getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    public String usernameUsa = "";
    public String passwordUsa = "";
    public String usernameEurope = "";
    public String passwordEurope = "";
    public String mallUrl = "";
    public String europeMailTo = "";
    public int region;
    public final TextView tipView;
    public final RegionSpinner regionSpinner;
    public final EditText usernameInput;
    public final EditText passwordInput;
    private final LinearLayout layout;
    private String[] optionValues = new String[0];

    public FcaEmailDialog(Context context) {
        super(context);
        setTitle(R.string.fca_login_title);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        regionSpinner = new RegionSpinner(context);
        usernameInput = new EditText(context);
        usernameInput.setHint(R.string.login_input_username);
        passwordInput = new EditText(context);
        passwordInput.setHint(R.string.login_input_password);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tipView = new TextView(context);
        layout.addView(regionSpinner);
        layout.addView(usernameInput);
        layout.addView(passwordInput);
        layout.addView(tipView);
    }

    /** The region options: labels shown, values "1" (USA) / "2" (Europe) kept as the region. */
    public void setAccountOptions(String[] labels, final String[] values) {
        optionValues = values;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner.setAdapter(adapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean first = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (first && region == 0) {
                    first = false;
                    return;
                }
                first = false;
                regionSpinner.chosen = true;
                region = Integer.parseInt(optionValues[position]);
                updateViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Fills the inputs with the saved account of the chosen region; hidden while none is chosen. */
    public void updateViews() {
        boolean chosen = region != 0;
        usernameInput.setVisibility(chosen ? View.VISIBLE : View.GONE);
        passwordInput.setVisibility(chosen ? View.VISIBLE : View.GONE);
        if (region == 1) {
            usernameInput.setText(usernameUsa);
            passwordInput.setText(passwordUsa);
        } else if (region == 2) {
            usernameInput.setText(usernameEurope);
            passwordInput.setText(passwordEurope);
        }
    }

    @Override
    public View getContentView() {
        return layout;
    }
}
