/*
 * Tap on the upgrade screen's search box: makes it focusable again (a finished list load or a page
 * change leaves it unfocusable), gives it the focus, shows the cursor and opens the soft keyboard.
 */
package app.core.client.activity.upgrade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

public class SearchClickListener implements View.OnClickListener {
    private final UpgradeFragmentForPro fragment;

    public SearchClickListener(UpgradeFragmentForPro fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.searchEditText == null) {
            return;
        }
        fragment.searchEditText.setFocusableInTouchMode(true);
        fragment.searchEditText.setCursorVisible(true);
        fragment.searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(fragment.searchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
