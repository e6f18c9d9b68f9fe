/*
 * Click on one entry of a menu or list, identified by its position or id, with the clicked view.
 */
package shared.core.app.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(int position, View view);
}
