/*
 * GpsChecker is a singleton that takes one location fix and remembers it. check and the options
 * overload of requestLocation may first show a dialog that opens the system location settings; the
 * fix is then requested when that same activity resumes. The timed overload picks the GPS or
 * network provider, waits for the first update on the main looper, and falls back to the
 * provider's last known location when the timeout fires first. Each fix passes through deliver,
 * which stores it in lastPoint for getLastLocation, and each failure passes through fail; both
 * call several listener methods in turn.
 */
package app.core.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;
import java.util.Locale;

import app.core.location.model.GpsPoint;

/**
 * Takes one location fix through the system LocationManager, after asking the user to switch
 * location on when GpsCheckOptions say so, and keeps the last fix.
 */
public class GpsChecker {

    /** Default time to wait for a fix, in seconds. */
    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one lastPoint.
     */
    private static GpsChecker instance;

    /**
     * Null until the first delivered fix; after that getLastLocation returns it without asking the
     * system.
     */
    private GpsPoint lastPoint;

    /** Receives the result; implementers override the methods they need. */
    public interface LocationListener {
        /**
         * deliver calls onLocation, onLocationChanged and onResult in that order with the same
         * point, so an implementer overrides one of them; one that overrides several hears the fix
         * several times.
         */
        default void onLocation(GpsPoint point) {
        }

        default void onLocationChanged(GpsPoint point) {
        }

        default void onResult(GpsPoint point) {
        }

        /**
         * fail calls onFailed and then onLocationError, for a missing service, no permission, no
         * enabled provider, or a timeout with no last known location.
         */
        default void onFailed() {
        }

        default void onLocationError() {
        }

        /**
         * Fired from the dialog's cancel listener or its cancel button; on that path no fix is
         * requested.
         */
        default void onCancel() {
        }
    }

    private GpsChecker() {
    }

    public static synchronized GpsChecker getInstance() {
        if (instance == null) {
            instance = new GpsChecker();
        }
        return instance;
    }

    /** Asks for location when the options say so, then takes a fix. */
    public void check(Context context, GpsCheckOptions options, LocationListener listener) {
        requestLocation(context, options, listener);
    }

    public void requestLocation(final Context context, GpsCheckOptions options,
                                final LocationListener listener) {
        // The dialog appears only when the options ask for it and the context is an activity that
        // is not finishing; null options or a non-activity context take the fix at once with the
        // default timeout.
        if (options != null && options.asksUser() && context instanceof Activity
                && !((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(options.title)
                    .setMessage(options.message)
                    .setCancelable(options.isCancelable())
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        // OK opens the location settings screen and postpones the fix until the
                        // user comes back from it.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final Activity activity = (Activity) context;
                            // Registered before startActivity so the resume that follows the
                            // settings screen is not missed; it removes itself on that resume or
                            // when the activity is destroyed, so it fires at most once.
                            activity.getApplication().registerActivityLifecycleCallbacks(
                                    new Application.ActivityLifecycleCallbacks() {
                                        @Override
                                        public void onActivityResumed(Activity a) {
                                            if (a == activity) {
                                                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                                                // Calls the timed overload directly, so the dialog
                                                // is not shown again; if location is still off, the
                                                // provider check fails and the listener hears fail.
                                                requestLocation(context, DEFAULT_TIMEOUT, listener);
                                            }
                                        }

                                        @Override
                                        public void onActivityDestroyed(Activity a) {
                                            if (a == activity) {
                                                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                                            }
                                        }

                                        @Override
                                        public void onActivityCreated(Activity a, Bundle state) {
                                        }

                                        @Override
                                        public void onActivityStarted(Activity a) {
                                        }

                                        @Override
                                        public void onActivityPaused(Activity a) {
                                        }

                                        @Override
                                        public void onActivityStopped(Activity a) {
                                        }

                                        @Override
                                        public void onActivitySaveInstanceState(Activity a, Bundle state) {
                                        }
                                    });
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
            // The cancel button is added only when the dialog is cancelable; otherwise the only
            // button is OK.
            if (options.isCancelable()) {
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
            builder.show();
            // Returns here so that no fix is requested now; the request waits for the resume
            // above.
            return;
        }
        requestLocation(context, DEFAULT_TIMEOUT, listener);
    }

    public void requestLocation(Context context, LocationListener listener) {
        requestLocation(context, DEFAULT_TIMEOUT, listener);
    }

    /** Takes one fix, waiting at most timeoutSeconds; the listener hears of it on the main thread. */
    @SuppressWarnings("MissingPermission")
    public void requestLocation(final Context context, int timeoutSeconds, final LocationListener listener) {
        final LocationManager manager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing service, or neither fine nor coarse permission, fails at once without
        // registering for updates.
        if (manager == null || !hasPermission(context)) {
            fail(listener);
            return;
        }
        // GPS is preferred over network: with GPS off and network on the result is
        // NETWORK_PROVIDER, and with both off it is null, which fails at once. The same provider
        // supplies the last known location on timeout.
        final String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            fail(listener);
            return;
        }
        // Handler for the timeout on the main looper; updates are also delivered on the main
        // looper, so the done flag and the timeout run on one thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final android.location.LocationListener systemListener = new android.location.LocationListener() {
            // Ignores any update that arrives before removeUpdates takes effect, so each request
            // delivers only one fix.
            private boolean done;

            @Override
            public void onLocationChanged(Location location) {
                if (done) {
                    return;
                }
                done = true;
                // Cancels the pending timeout so it cannot deliver or fail after this fix.
                handler.removeCallbacksAndMessages(null);
                manager.removeUpdates(this);
                deliver(toPoint(context, location), listener);
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String name) {
            }

            @Override
            public void onProviderDisabled(String name) {
            }
        };
        // A minimum time of 0 and a minimum distance of 0 ask for the first update as soon as the
        // provider has one.
        manager.requestLocationUpdates(provider, 0L, 0f, systemListener, Looper.getMainLooper());
        // Timeout: a value of 30 gives 30000 ms, and 0 or a negative value becomes 1 second
        // through Math.max. On expiry, updates stop and the provider's last known location is
        // delivered, or fail is called when there is none.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.removeUpdates(systemListener);
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(toPoint(context, last), listener);
                } else {
                    fail(listener);
                }
            }
        }, Math.max(1, timeoutSeconds) * 1000L);
    }

    /** The last fix taken, or the system's last known location; an empty point when none. */
    @SuppressWarnings("MissingPermission")
    public GpsPoint getLastLocation(Context context) {
        // The stored fix is returned however old it is; the system is asked only before any fix
        // has been delivered, and a location found below is not stored in lastPoint.
        if (lastPoint != null) {
            return lastPoint;
        }
        LocationManager manager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && hasPermission(context)) {
            // Enabled providers are tried in the order the system lists them, and the first
            // non-null last known location is returned.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return toPoint(context, location);
                }
            }
        }
        // An empty point: coordinates 0, time 0 and empty address strings.
        return new GpsPoint();
    }

    private static boolean hasPermission(Context context) {
        // Before API 23, permissions are granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Either fine or coarse location permission is enough.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static GpsPoint toPoint(Context context, Location location) {
        GpsPoint point = new GpsPoint(location.getLatitude(), location.getLongitude(), location.getTime());
        // The address lookup is optional. With no geocoder, no result or any exception, the point
        // keeps its coordinates and its empty address fields. getFromLocation blocks the thread
        // that calls toPoint, which for fixes is the main looper.
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    // Admin area, locality and sub-locality become province, city and district.
                    point.setAddress(address.getAdminArea(), address.getLocality(),
                            address.getSubLocality(), address.getAddressLine(0));
                }
            } catch (Exception e) {
                // no address: the coordinates alone are reported
            }
        }
        return point;
    }

    private void deliver(GpsPoint point, LocationListener listener) {
        // Stored before the listener is called, so getLastLocation called inside a callback
        // already returns this point.
        lastPoint = point;
        if (listener != null) {
            listener.onLocation(point);
            listener.onLocationChanged(point);
            listener.onResult(point);
        }
    }

    private static void fail(LocationListener listener) {
        if (listener != null) {
            listener.onFailed();
            listener.onLocationError();
        }
    }
}
