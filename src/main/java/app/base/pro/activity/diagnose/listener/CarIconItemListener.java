/*
 * Tap and long press on a vehicle tile in a car icon grid; set on the grid as its item click listeners.
 */
package app.base.pro.activity.diagnose.listener;

import android.widget.AdapterView;

public interface CarIconItemListener extends AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
}
