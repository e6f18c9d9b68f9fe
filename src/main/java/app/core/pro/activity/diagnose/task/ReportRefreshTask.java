/*
 * Posted by a report screen once its report is ready while the window is split: scales the
 * report's sections to the window's present size.
 */
package app.core.pro.activity.diagnose.task;

import com.renvenix.x431pro.activity.BaseFragment;

public class ReportRefreshTask implements Runnable {
    public final BaseFragment fragment;

    public ReportRefreshTask(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.onMultiWindowChange(fragment.getWindowPercent(), 0);
        }
    }
}
