/*
 * Passes on the selected item's DiagnoseEventListener, and separately requests a reset.
 */
package app.adas.callback;

import app.core.main.ui.diag.callback.DiagnoseEventListener;

public interface PageSelectionListener {

    void onItemSelected(DiagnoseEventListener listener);

    void reset();
}
