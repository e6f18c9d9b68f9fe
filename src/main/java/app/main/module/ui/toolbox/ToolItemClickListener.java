/*
 * Taps on the tiles of the grouped tools page: starts the tool the tapped tile names.
 */
package app.main.module.ui.toolbox;

import android.view.View;

import com.renvenix.x431pro.activity.tools.ToolsSecondActivity;

import app.home.listeners.ItemClickCallback;

public class ToolItemClickListener implements ItemClickCallback {
    private final ToolsSecondActivity activity;

    public ToolItemClickListener(ToolsSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, View view) {
        ToolsSecondActivity.handleToolItemClick(activity, view);
    }
}
