/*
 * Passes on the selected item's DiagnoseEventListener, and separately requests a reset.
 */
package app.adas.callback;

import app.main.ui.feature.diagnose.link.DiagnoseEventListener;

public interface PageSelectionListener {

    void onItemSelected(DiagnoseEventListener listener);

    void reset();
}
