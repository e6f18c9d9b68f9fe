/*
 * Click on one button of the title or bottom menu bar, identified by its id or position, with the
 * clicked view.
 */
package shared.core.app.listener;

import android.view.View;

public interface ItemClickListener2 {
    void onItemClick(int id, View view);
}
