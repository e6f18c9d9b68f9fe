/*
 * Same persistence as OperateCheckListener, but owned by PdfViewerDialog. Each toggle writes the
 * boolean under the shared dialog_adas_operate key, so the checkboxes in both dialogs set one
 * preference.
 */
package app.adas.dialog;

import android.widget.CompoundButton;

import app.core.base.prefs.PrefsHelper;

/**
 * “不再提醒”选择框选中状态监听，将选择状态存储至本地
 */
public class PdfCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final PdfViewerDialog owner;

    public PdfCheckListener(PdfViewerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 存储选中状态至本地
        PrefsHelper.get(owner.getContext()).putBoolean("dialog_adas_operate", isChecked);
    }
}
