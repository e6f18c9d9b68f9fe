/*
 * Switches on factory mode from the software version screen, but only for package id DEMO or
 * HD_DEMO in any case. If the switch is not yet active it calls tryActivate, and it retitles the
 * fragment only when activation took effect.
 */
package app.diagnose.link;

import android.view.View;

import app.adas.diag.NetworkUtils;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.SelectSoftVersionFragment;

import java.util.Locale;

public class DemoModeClickListener implements View.OnClickListener {
    private final SelectSoftVersionFragment fragment;

    public DemoModeClickListener(SelectSoftVersionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Upper-casing with Locale.ENGLISH keeps the match independent of the device locale; under
        // a Turkish locale, for example, a lowercase i would not become I.
        if ("DEMO".equals(fragment.softPackageId.toUpperCase(Locale.ENGLISH))
            || "HD_DEMO".equals(fragment.softPackageId.toUpperCase(Locale.ENGLISH))) {
            NetworkUtils.FactoryModeSwitch manager = fragment.factoryModeSwitch;
            if (!manager.activated) {
                manager.tryActivate();
                // activated is read again after tryActivate, because the attempt can leave it
                // false.
                if (fragment.factoryModeSwitch.activated) {
                    fragment.setTitle(R.string.factory_mode);
                }
            }
        }
    }
}
