/*
 * Handles a click by asking the shared ToolLauncher instance to launch the tool chosen by a fixed
 * integer code, then records the click under the tool_item_name_wallet string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.feature.tools.ToolLauncher;
import app.core.client.stats.sign.SignUtils;

public final class WalletClickListener implements View.OnClickListener {
    public final Activity activity;

    public WalletClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {ToolLauncher.getInstance().launchTool(activity, 536870912);
        SignUtils.recordClick(activity, R.string.tool_item_name_wallet);
    }
}
