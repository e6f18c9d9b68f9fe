/*
 * Callback for reporting an item click as an int together with the clicked View.
 */
package app.home.listeners;

import android.view.View;

public interface ItemClickCallback {
    void onItemClick(int i, View view);
}
