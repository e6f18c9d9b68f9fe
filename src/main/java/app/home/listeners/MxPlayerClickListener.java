/*
 * Click handler that opens the same player call as the video player tile through ToolLauncher, but
 * records the click under the MX Player string id instead.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.feature.tools.ToolLauncher;
import app.core.client.stats.sign.SignUtils;

/**
 * @Description: Mx Player Click Listener
 */

public final class MxPlayerClickListener implements View.OnClickListener {
    public final Activity activity;

    public MxPlayerClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ToolLauncher.getInstance().openPlayer(activity);
        SignUtils.recordClick(activity, R.string.tool_item_name_mxplayer);
    }
}
