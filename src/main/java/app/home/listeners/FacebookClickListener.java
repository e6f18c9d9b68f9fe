/*
 * Click handler that asks ToolLauncher to launch tool code 256 for the stored activity, then
 * records the click under the Facebook string id; the activity is cast to Context for launchTool.
 */
package app.home.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.feature.tools.ToolLauncher;
import app.core.client.stats.sign.SignUtils;

/**
 * @Description: Facebook Click Listener
 */

public final class FacebookClickListener implements View.OnClickListener {
    public final Activity activity;

    public FacebookClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ToolLauncher.getInstance().launchTool((Context) activity, 256);
        SignUtils.recordClick(activity, R.string.tool_item_name_facebook);
    }
}
