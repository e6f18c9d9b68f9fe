/*
 * Checks that home tiles refuse to open their screens when a precondition fails. The cases are a
 * missing serial, no login, no network, too long offline, spent trial uses, an expired service or
 * a blocked serial, and a serial the AI tile rejects. Each test sets settings or device state,
 * starts the main activity, taps a tile and asserts the toast or dialog text. It then uses
 * Home.opened to show that the home screen is still the one shown.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.renvenix.x431pro.activity.MainActivity;

import app.platform.main.util.PathUtils;
import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/** The refusals of the home screen: each rule the tiles check, started behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HomeChecksTest {

    /**
     * Gives the texts of the most recent dialog, or null when no dialog was shown; the tests pass
     * the result through String.valueOf so that a failure prints either the list or null.
     */
    private static List<String> latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : AppHost.texts(dialog.getWindow().getDecorView());
    }

    /**
     * With no active network info the connectivity manager reports no connection; tests call this
     * after the start or before startMain, depending on when the check has to see it.
     */
    private static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void withoutSerialDiagnosisAndShopAreRefused() throws Exception {
        // The empty serial triggers the refusals; the AI and Shop tiles name the connector serial,
        // while the local tile names the device serial.
        MainActivity host = Home.start("", true);
        Home.tap(host, "AI diagnosis");
        assertEquals("No connector serial number is set.", ShadowToast.getTextOfLatestToast());
        Home.tap(host, "Local diagnosis");
        assertEquals("No device serial number is set.", ShadowToast.getTextOfLatestToast());
        Home.tap(host, "Shop");
        assertEquals("No connector serial number is set.", ShadowToast.getTextOfLatestToast());
        assertEquals("HomePageActivityNew", Home.opened(host));
    }

    @Test
    public void accountTilesAskForLogin() throws Exception {
        // Each tile gets a new start, so that one tile's start of the login screen is not mixed up
        // with the next; the tile name serves as the assert message.
        for (String tile : new String[] {"Remote diagnosis", "Diagnosis feedback", "Shop"}) {
            MainActivity host = Home.start(Home.SERIAL, false);
            Home.tap(host, tile);
            assertEquals(tile, "LoginActivity", Home.opened(host));
        }
    }

    @Test
    public void withoutNetworkShopIsRefused() throws Exception {
        // The network is dropped after the start, so the check runs when the tile is tapped.
        MainActivity host = Home.start(Home.SERIAL, true);
        offline();
        Home.tap(host, "Shop");
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("HomePageActivityNew", Home.opened(host));
    }

    @Test
    public void offlineLimitBlocksDiagnosisAfterThirtyDays() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // The offline check is turned on before startMain, next to the settings written by
        // prepare.
        AppHost.settings().edit().putBoolean("flag_offline_check_enabled", true).commit();
        File folder = new File(PathUtils.getSerialPath(RuntimeEnvironment.getApplication(), Home.SERIAL));
        folder.mkdirs();
        try (FileWriter out = new FileWriter(new File(folder, "offline_time"))) {
            // Writes a time 31 days back: 31 × 24 × 60 × 60 × 1000 = 2,678,400,000 ms, which is
            // one day over the 30-day limit; the long 31L keeps the product from overflowing int,
            // whose maximum is 2,147,483,647.
            out.write(String.valueOf(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000));
        }
        offline();
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Local diagnosis");
        assertTrue(String.valueOf(latestDialog()), latestDialog().contains(
                "The device has been offline for more than 30 days. Connect to the network to use diagnosis again."));
        assertEquals("HomePageActivityNew", Home.opened(host));
    }

    @Test
    @Config(qualifiers = "zh-rCN-w1280dp-h800dp-xlarge-land-mdpi")
    public void trialEndsAfterTenUsesWithoutRegistration() throws Exception {
        // Not logged in, so the trial rule applies; this test runs under the zh-rCN qualifier.
        MainActivity host = Home.start(Home.SERIAL, false);
        // i is the number of free uses left that the dialog states: 10 before the first use and 1
        // before the tenth; each round starts the trial and expects CarIconActivity.
        for (int i = 10; i > 0; i--) {
            Home.tap(host, "Local diagnosis");
            assertTrue(String.valueOf(latestDialog()),
                    latestDialog().contains("You are not registered. " + i + " free uses are left."));
            Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Start trial");
            assertEquals("CarIconActivity", Home.opened(host));
        }
        // An eleventh tap finds 0 uses left; the dialog then has no Start trial button and cannot
        // be cancelled, and the home screen stays.
        Home.tap(host, "Local diagnosis");
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(latestDialog()), latestDialog().contains("You are not registered. 0 free uses are left."));
        assertNull(Home.find(refusal.getWindow().getDecorView(), "Start trial"));
        assertFalse(shadowOf(refusal).isCancelable());
        assertEquals("HomePageActivityNew", Home.opened(host));
    }

    @Test
    public void discontinuedOrBlockedDeviceCannotDiagnose() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // An expiry one second in the past marks the service as ended.
        AppHost.settings().edit().putLong("service_expire_time", System.currentTimeMillis() - 1000).commit();
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Local diagnosis");
        assertTrue(String.valueOf(latestDialog()), latestDialog().contains("Diagnosis has been discontinued for this device."));
        assertEquals("HomePageActivityNew", Home.opened(host));

        // The expiry is removed so that only the blocked serial can stop the taps; no message is
        // asserted, only that the home screen stays.
        AppHost.settings().edit().remove("service_expire_time").putString("blocked_serials", Home.SERIAL).commit();
        Home.tap(host, "Diagnostic history");
        Home.tap(host, "AI diagnosis");
        assertEquals("HomePageActivityNew", Home.opened(host));
    }

    @Test
    public void serialWithoutAutoSearchIsRefused() throws Exception {
        // A serial that the test expects the AI tile to reject with a toast, while the default
        // serial passes in other tests.
        MainActivity host = Home.start("984540000001", true);
        Home.tap(host, "AI diagnosis");
        assertEquals("This serial number does not support intelligent diagnosis.", ShadowToast.getTextOfLatestToast());
        assertEquals("HomePageActivityNew", Home.opened(host));
    }
}
