/*
 * Tap on the smart-link floating button: shows the smart-link dialog over its activity.
 */
package app.module.smartlink;

import android.view.View;

public class FloatingButtonClickListener implements View.OnClickListener {
    private final FloatingButtonManager manager;

    public FloatingButtonClickListener(FloatingButtonManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        if (manager.activity == null || manager.activity.isFinishing()) {
            return;
        }
        SmartLinkDialog.show(manager.activity);
    }
}
