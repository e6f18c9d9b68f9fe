/*
 * A LocationClient is taken through its life. A request before connect is refused, and connect
 * binds to a local binder that Robolectric hands out for a fixed component. The connected service
 * must be that same binder. A simulated GPS fix must then be delivered once, and after disconnect
 * fixes stop arriving and the connection check fails.
 */
package location.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.api.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class LocationClientTest {
    static class LocalService extends Binder implements ILocationService {
        LocalService() {
            // Attaching the descriptor makes queryLocalInterface return this object, so converting
            // the bound binder yields this LocalService itself. The assertSame after connect
            // relies on that.
            attachInterface(this, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void requestsNeedTheConnectionAndDeliverLocationsUntilDisconnect() {
        Application app = RuntimeEnvironment.getApplication();
        LocalService localService = new LocalService();
        // Robolectric returns this binder from a bindService call for exactly this component, so
        // no real service runs.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "Location"), localService);
        final List<String> events = new ArrayList<>();
        LocationClient client = new LocationClient(app, new ApiClient.ConnectionCallbackListener() {
            @Override
            public void onConnected(Bundle hint) {
                events.add("connected");
            }

            @Override
            public void onConnectionSuspended(int cause) {
                events.add("suspended");
            }
        }, errorCode -> events.add("failed"), app.getPackageName());
        final List<Location> received = new ArrayList<>();
        LocationRequest request = LocationRequest.create().setInterval(1000);
        try {
            // Nothing is bound yet, so the request must throw IllegalStateException with a message
            // that begins "Not connected".
            client.requestLocationUpdates(request, received::add, Looper.getMainLooper());
            fail("a request before connect must fail");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().startsWith("Not connected"));
        }

        client.connect();
        // The connection callback is posted to the main looper, so onConnected runs only after
        // this idle. It must record one "connected" event and no suspension or failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected"), events);
        assertSame(localService, LocationClient.getConnectedService(client));
        // A plain Binder has no attached interface, so asInterface has to wrap it in a
        // LocationServiceProxy.
        assertTrue(client.asInterface(new Binder()) instanceof LocationServiceProxy);

        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The shadow LocationManager passes a simulated fix on only while its provider is enabled.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        client.requestLocationUpdates(request, received::add, Looper.getMainLooper());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2);
        fix.setLongitude(16.4);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener runs on the looper given with the request, hence the idle before this
        // check. One fix yields one entry, at latitude 48.2.
        assertEquals(1, received.size());
        assertEquals(48.2, received.get(0).getLatitude(), 0.0001);

        client.disconnect();
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The same fix is simulated again after disconnect, but the count stays 1, so the updates
        // no longer reach the listener.
        assertEquals(1, received.size());
        try {
            LocationClient.checkConnected(client);
            fail("disconnected client must fail the check");
        } catch (IllegalStateException expected) {
            // the client says how to connect
        }
    }
}
