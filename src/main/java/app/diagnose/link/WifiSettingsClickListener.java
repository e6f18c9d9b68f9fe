/*
 * Logs under the controller's tag and opens the DPU Wi-Fi link mode settings screen from the
 * controller's context. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance
 * of that screen in the task.
 */
package app.diagnose.link;

import android.content.Intent;
import android.view.View;

import com.renvenix.x431pro.activity.setting.wifi.DPUWiFiLinkModeSettingsActivity;

import app.physics.utils.AppLog;

public class WifiSettingsClickListener implements View.OnClickListener {
    private final DiagnoseConnectionController owner;

    public WifiSettingsClickListener(DiagnoseConnectionController controller) {
        this.owner = controller;
    }

    @Override
    public void onClick(View view) {
        AppLog.log(DiagnoseConnectionController.getTag(), "launch DPUWiFiLinkModeSettingsActivity");
        Intent intent = new Intent(owner.context, DPUWiFiLinkModeSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.context.startActivity(intent);
    }
}
