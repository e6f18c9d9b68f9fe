/*
 * Tests the booking path behind "Parts search" in the booking edition. The test server serves the
 * account's phone number, the GPS fix is simulated, and the shadowed Geocoder turns the fix into a
 * fixed address. With a phone number, the app opens NormalWebActivity, and the page it loads names
 * the district. Without one, the app shows a toast. A sign-in with an empty token must not leave a
 * wait dialog showing.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.core.pro.widget.dialog.LoadingDialog2;
import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Repair-shop booking from "Parts search" in the booking edition: the account's phone and the tablet's place open the booking page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi", shadows = BookingTest.PlaceGeocoder.class)
public class BookingTest {

    /** The tablet's geocoder: every fix lies in one district. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Returning true tells the app that geocoding is available, so it goes on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("Guangdong");
            address.setLocality("Shenzhen");
            address.setSubLocality("Nanshan");
            return Collections.singletonList(address);
        }
    }

    /** Parts search in the booking edition, the account's phone as the server holds it, the GPS on. */
    private static void searchParts(String accountJson) throws Exception {
        Home.prepare(Home.SERIAL, true);
        // These are the same settings the token test below uses, which turn on the booking edition
        // and the cloud features that the tile needs.
        AppHost.settings().edit().putString("batulu", "true").putBoolean("flag_cloud_enabled", true)
                .putBoolean("flag_supports_cloud_features", true).commit();
        // The test server answers the account query with this JSON, and the tests vary only the
        // phone field.
        Home.serverFile("users/1001.json", accountJson);
        // Without this grant, the app could not ask for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity host = AppHost.startMain();
        // the home screen's location service
        ShadowLocationManager gps = shadowOf((LocationManager) AppHost.current(host).getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Home.tap(host, "Parts search");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.53);
        fix.setLongitude(113.93);
        // the fix comes once the app asks for one (after the phone query)
        Home.await(() -> {
            // The fix is re-sent on every poll, because the app registers its listener only after
            // the phone query. A fix sent once beforehand would be lost. Polling stops at either
            // outcome the tests check: a toast, or a started screen.
            gps.simulateLocation(fix);
            return ShadowToast.getLatestToast() != null
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
    }

    @Test
    public void bookingReachesItsPage() throws Exception {
        searchParts("{\"mobile\":\"13800001001\"}");
        Intent page = Home.started(NormalWebActivity.class);
        String url = page.getStringExtra("url");
        assertEquals("Parts search", page.getStringExtra("title"));
        // The page URL points at the test server, and the page it serves must name the district
        // that PlaceGeocoder returns.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Repair-shop booking") && html.contains("Nanshan"));
        }
    }

    @Test
    public void aSignInWithoutItsTokenLeavesNoWaitDialog() throws Exception {
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putString("batulu", "true").putBoolean("flag_cloud_enabled", true)
                .putBoolean("flag_supports_cloud_features", true).putString("token", "").commit();
        Home.tap(AppHost.startMain(), "Parts search");
        // The test passes if no dialog is showing or if the latest one is a different kind. It
        // fails only if a LoadingDialog2 is still up.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog2 && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAccountWithoutPhoneIsTold() throws Exception {
        searchParts("{}");
        // With no mobile field in the account JSON, the toast is the outcome that ends the polling
        // in searchParts.
        assertEquals("No phone number is bound to this account", ShadowToast.getTextOfLatestToast());
    }
}
