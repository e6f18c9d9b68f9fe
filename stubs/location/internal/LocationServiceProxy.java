/*
 * Stand-in for the Play Services proxy to a location service in another process (outside code).
 */
package location.internal;

import android.os.IBinder;

public class LocationServiceProxy implements ILocationService {
    private final IBinder remote;

    public LocationServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
