/*
 * Base of the fragments shown during diagnosis (report view, battery pack, BMS result, data save,
 * VW coding): the diagnosis host, its right title buttons and bottom buttons, and the hooks the
 * host calls (title texts, print, save and share by speech).
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.diagnose.link.callback.CommandSender;

public class BaseDiagnoseFragment extends BaseFragment implements View.OnClickListener {
    /** Positions of the diagnosis host's right title buttons. */
    public static final int HOME_BUTTON = 0;
    public static final int EXIT_BUTTON = 1;
    public static final int PRINT_BUTTON = 2;
    /** Position of the right title button that opens the immediate readiness (I/M) check. */
    public static final int IMMEDIATE_IM = 3;

    @Override
    public void onClick(View v) {
    }

    /** The diagnosis host, or null when the fragment is shown elsewhere. */
    public DiagnoseActivity getDiagnoseContext() {
        Activity activity = getActivity();
        return activity instanceof DiagnoseActivity ? (DiagnoseActivity) activity : null;
    }

    /** The diagnosis host that runs this screen; same as getDiagnoseContext. */
    public DiagnoseActivity getDiagnoseController() {
        return getDiagnoseContext();
    }

    public void resetRightEnable(int position, boolean enabled) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setRightMenuEnabled(position, enabled);
        }
    }

    public void resetRightVisible(int position, boolean visible) {
        BaseActivity host = getHostActivity();
        LinearLayout layout = host == null ? null : host.getRightTitleLayout();
        View button = layout == null ? null : layout.getChildAt(position);
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the bottom buttons: texts first, then string resources. */
    public void initBottomView(String[] titles, int... resIds) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.showBottomButtons(titles, resIds);
        }
    }

    public void setTitle(String title) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setTitleText(title);
        }
    }

    public void setTopLeftMenuVisibility(boolean visible) {
        setLetfMenuVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** True when the diagnosis host hides its bottom menu (split screen). */
    public boolean shouldHideBottomMenu() {
        return isBottomMenuHidden();
    }

    public boolean isBottomMenuHidden() {
        return false;
    }

    /** Text shown for a fault code without help. */
    public String getDefaultHelp() {
        return getString(R.string.fault_code_no_help);
    }

    public String getTitle() {
        return getTitleText();
    }

    public String getTitleText() {
        return getFragmentTitle();
    }

    public String getFragmentTitle() {
        return "";
    }

    public String getSubTitle() {
        return getSubtitle();
    }

    public String getSubtitle() {
        return "";
    }

    /** Title-bar print button. */
    public void onPrintClick() {
    }

    /** The user chose the report format; the fragment makes its report. */
    public void onSelectReportFormatBack() {
    }

    public void onSaveReport() {
        onSaveReportRequested();
    }

    public void onSaveReportRequested() {
    }

    /** Save asked for by voice. */
    public void speechSaveReport() {
        onSaveReport();
    }

    /** Share asked for by voice; false when there is nothing to share. */
    public boolean speechShareReport() {
        return false;
    }

    /** The running diagnosis that takes this screen's answers; null outside diagnosis. */
    public CommandSender getDiagnoseInterface() {
        Activity activity = getActivity();
        return activity instanceof CommandSender ? (CommandSender) activity : null;
    }

    /** Enables or disables the host's bottom button showing text. */
    public void resetBottomRightEnableByText(String text, boolean enabled) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setBottomButtonEnabledByText(text, enabled);
        }
    }

    /** Shows or hides the host's bottom button showing text. */
    public void resetBottomRightVisibilityByText(String text, boolean visible) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            for (View button : host.bottomButtons) {
                if (text.equals(buttonText(button))) {
                    button.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /** Enables or disables the button showing text in the fragment's own bottom layout. */
    public void resetBottomRightEnableByText(Context context, ViewGroup layout, String text, boolean enabled) {
        for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
            View button = layout.getChildAt(i);
            if (text.equals(buttonText(button))) {
                button.setEnabled(enabled);
            }
        }
    }

    /** Shows or hides the button showing text in the fragment's own bottom layout. */
    public void resetBottomRightVisibilityByText(ViewGroup layout, String text, boolean visible) {
        for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
            View button = layout.getChildAt(i);
            if (text.equals(buttonText(button))) {
                button.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Text of a bottom button: the view itself or its first child when that is a TextView. */
    private static String buttonText(View button) {
        if (button instanceof ViewGroup && ((ViewGroup) button).getChildCount() > 0) {
            button = ((ViewGroup) button).getChildAt(0);
        }
        return button instanceof TextView ? ((TextView) button).getText().toString() : null;
    }

    /** Shows newText on the button showing text in the fragment's own bottom layout. */
    public void resetBottomRightViewTextByStrId(ViewGroup layout, String text, String newText) {
        for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
            View button = layout.getChildAt(i);
            if (text.equals(buttonText(button))) {
                if (button instanceof ViewGroup) {
                    button = ((ViewGroup) button).getChildAt(0);
                }
                ((TextView) button).setText(newText);
            }
        }
    }
}
