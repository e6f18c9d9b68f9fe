/*
 * The device's last known position from the system location service, as {latitude, longitude}
 * text; "" for each when none is known or location access is not granted.
 */
package app.tools.pro.service.location.store;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {
    /**
     * Created lazily on the first getInstance call and then shared for the life of the process.
     */
    private static LocationHelper instance;

    private final Context context;

    private LocationHelper(Context context) {
        // The application context is kept so the shared instance does not hold on to an activity;
        // the given context is used only when no application context exists.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Synchronized so two first calls create one instance; any later context argument is ignored.
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public String[] getLocation() {
        String[] result = {"", ""};
        // Either fine or coarse access is enough; only when both are denied does the empty pair
        // come back.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return result;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return result;
        }
        Location best = null;
        try {
            // Only enabled providers are asked; the newest fix wins, e.g. a GPS fix with time 1000
            // loses to a network fix with time 2000.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Permission revoked between the check and the query also gives the empty pair.
            return result;
        }
        if (best != null) {
            result[0] = String.valueOf(best.getLatitude());
            result[1] = String.valueOf(best.getLongitude());
        }
        return result;
    }
}
