/*
 * Click handler that asks the shared HomePagePresenter instance to open the diagnostic history,
 * then records the click with SignUtils under the diagnostic history string id.
 */
package app.home.listeners;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.diag.R;
import app.core.client.stats.sign.SignUtils;
import home.presenter.HomePagePresenter;

/**
 * @Description: Diagnostic History Click Listener
 */

public final class DiagnosticHistoryClickListener implements View.OnClickListener {
    public final Activity activity;

    public DiagnosticHistoryClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomePagePresenter.instance.openDiagnosticHistory();
        SignUtils.recordClick(activity, R.string.diagnostic_history);
    }
}
