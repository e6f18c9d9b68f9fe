/*
 * Persists the checkbox state on every toggle under the dialog_adas_operate preference key. The
 * owning AdasSecondaryDialog is used only to reach a context.
 */
package app.adas.dialog;

import android.widget.CompoundButton;

import app.core.base.prefs.PrefsHelper;

/**
 * “不再提醒”选择框选中状态监听，将选择状态存储至本地
 */
public class OperateCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final AdasSecondaryDialog owner;

    public OperateCheckListener(AdasSecondaryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 存储选中状态至本地
        PrefsHelper.get(owner.getContext()).putBoolean("dialog_adas_operate", isChecked);
    }
}
