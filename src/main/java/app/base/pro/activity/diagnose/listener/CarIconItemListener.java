/*
 * Tap on a vehicle tile in a car icon grid; set on the grid as its item click listener.
 */
package app.base.pro.activity.diagnose.listener;

import android.widget.AdapterView;

public interface CarIconItemListener extends AdapterView.OnItemClickListener {
}
