/*
 * Stand-in for the Play Services helper that registers location listeners with the connected service
 * (outside code, not served). It asks the provider for the service on every request, so a request
 * fails while the client is not connected, and hands the updates on to Android's LocationManager.
 */
package location.internal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

import location.api.LocationListener;

public class LocationReceiverHelper {
    private final ServiceProvider<ILocationService> serviceProvider;
    private LocationManager locationManager;
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    public LocationReceiverHelper(Context context, ServiceProvider<ILocationService> serviceProvider) {
        this.serviceProvider = serviceProvider;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener, Looper looper) {
        serviceProvider.getService();
        android.location.LocationListener receiver = listeners.get(listener);
        if (receiver == null) {
            receiver = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            listeners.put(listener, receiver);
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                request.getSmallestDisplacement(), receiver, looper);
    }

    public void removeAllListeners() {
        for (android.location.LocationListener receiver : listeners.values()) {
            locationManager.removeUpdates(receiver);
        }
        listeners.clear();
    }

    public void release() {
        locationManager = null;
    }
}
