/*
 * Stand-in for the Play Services location listener (outside code, not served).
 */
package location.api;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
