/*
 * Handles a click by opening the screen recorder through the shared ToolLauncher instance, then
 * records the click under the tool_item_name_du_recorder string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.feature.tools.ToolLauncher;
import app.core.client.stats.sign.SignUtils;

public final class DuRecorderClickListener implements View.OnClickListener {
    public final Activity activity;

    public DuRecorderClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {ToolLauncher.getInstance().openScreenRecorder(activity);
        SignUtils.recordClick(activity, R.string.tool_item_name_du_recorder);
    }
}
