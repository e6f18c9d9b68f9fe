/*
 * Click handler for a home tile: it opens the player through the shared ToolLauncher for the
 * stored activity, then records the click under the video player string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.feature.tools.ToolLauncher;
import app.core.client.stats.sign.SignUtils;

/**
 * @Description: Video Player Click Listener
 */

public final class VideoPlayerClickListener implements View.OnClickListener {
    public final Activity activity;

    public VideoPlayerClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ToolLauncher.getInstance().openPlayer(activity);
        SignUtils.recordClick(activity, R.string.tool_item_name_video_player);
    }
}
