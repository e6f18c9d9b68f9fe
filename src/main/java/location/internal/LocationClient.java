/*
 * Connects to the location service and sends location update requests through a
 * LocationReceiverHelper. The helper does not hold the service itself. It asks the inner
 * ConnectedServiceProvider each time, and the provider calls ensureServiceAvailable before
 * returning the bound service. asInterface turns a binder into a service interface. It returns the
 * in-process object when the binder is local and wraps it in a LocationServiceProxy otherwise. The
 * helper object is also the lock that keeps update requests and disconnect from overlapping.
 */
package location.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import common.api.ApiClient.ConnectionCallbackListener;
import common.api.ApiClient.ConnectionFailedListener;
import location.api.LocationListener;

public class LocationClient extends BaseGmsClient {

    /**
     * Field initializers run after the super constructor and before the constructor body, so this
     * provider already exists when the helper is built from it.
     */
    public final ServiceProvider<ILocationService> serviceProvider = new ConnectedServiceProvider();
    public final LocationReceiverHelper locationManager;
    /**
     * Stored as given by the caller.
     */
    public final String packageName;

    public LocationClient(Context context, ConnectionCallbackListener connectionCallbackListener, ConnectionFailedListener connectionFailedListener, String packageName) {
        super(context, connectionCallbackListener, connectionFailedListener);
        this.locationManager = new LocationReceiverHelper(context, this.serviceProvider);
        this.packageName = packageName;
    }

    /**
     * Static so the inner provider can reach the protected service path; ensureServiceAvailable
     * runs first, and only then is the service field read.
     */
    public static IInterface getConnectedService(LocationClient locationClient) {
        locationClient.ensureServiceAvailable();
        return locationClient.service;
    }

    /**
     * Throws IllegalStateException while disconnected; the message tells the caller to connect and
     * wait for onConnected.
     */
    public static void checkConnected(LocationClient locationClient) {
        if (!locationClient.isConnected()) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    @Override
    public IInterface asInterface(IBinder iBinder) {
        // A null binder gives a null interface rather than a proxy around nothing.
        if (iBinder == null) {
            return null;
        }
        // This descriptor must stay identical to getServiceDescriptor, or a local object in the
        // same process will not be found and every call goes through the proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        return queryLocalInterface instanceof ILocationService ? (ILocationService) queryLocalInterface : new LocationServiceProxy(iBinder);
    }

    @Override
    public String getServiceDescriptor() {
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    public String getServiceAction() {
        return "com.google.android.location.internal.GoogleLocationManagerService.START";
    }

    @Override
    public void disconnect() {
        // Same lock as requestLocationUpdates, so a registration cannot run halfway through
        // teardown.
        synchronized (this.locationManager) {
            // Listeners are removed and the helper released only while isConnected() is still
            // true, because super.disconnect() comes after; when already disconnected, only
            // super.disconnect() runs.
            if (isConnected()) {
                this.locationManager.removeAllListeners();
                this.locationManager.release();
            }
            super.disconnect();
        }
    }

    public void requestLocationUpdates(LocationRequest locationRequest, LocationListener locationListener, Looper looper) {
        // Does not check the connection itself; any service access happens inside the helper
        // through the provider.
        synchronized (this.locationManager) {
            this.locationManager.requestLocationUpdates(locationRequest, locationListener, looper);
        }
    }

    // Supplies the connected location service on demand.
    public final class ConnectedServiceProvider implements ServiceProvider<ILocationService> {
        /**
         * Casts the result of getConnectedService to ILocationService, so a service object of
         * another type fails here with a ClassCastException.
         */
        public IInterface getService() {
            return (ILocationService) LocationClient.getConnectedService(LocationClient.this);
        }
    }
}
