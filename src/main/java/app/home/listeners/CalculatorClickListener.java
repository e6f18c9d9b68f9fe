/*
 * Click handler that asks ToolLauncher to launch tool code 1024 for the stored activity, then
 * records the click with SignUtils under the calculator string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.feature.tools.ToolLauncher;
import app.core.client.stats.sign.SignUtils;

/**
 * @Description: Calculator Click Listener
 */

public final class CalculatorClickListener implements View.OnClickListener {
    public final Activity activity;

    public CalculatorClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ToolLauncher.getInstance().launchTool((Context) activity, 1024);
        SignUtils.recordClick(activity, R.string.tool_item_name_calculator);
    }
}
