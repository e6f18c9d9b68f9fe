/*
 * Robolectric tests drive the vehicle choice screen through its VIN page and its connector page,
 * checking which VINs start a diagnosis and which are refused. Each test stages installed
 * software, a served vehicle lookup file and feature flags, and reloads the flags before opening
 * the screen so that they take effect. Results are read from started intents, toasts and page
 * texts. Anything that depends on a lookup or a connection is polled with Diagnosis.waitFor,
 * because that work finishes in the background. The tests that set a VIN on the simulated
 * connector clear it in finally, so a later test does not see it.
 */
package caricon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.diagnose.flow.DiagnoseFlow;
import app.suite.pro.diagnose.connect.ConnectionManager;
import app.suite.pro.diagnose.connect.DiagnoseServiceManager;
import com.renvenix.vci.VciDevice;
import app.diagnose.link.Diagnosis;
import home.Home;
import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Typing a VIN on the vehicle choice's VIN page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class VinEntryTest {
    @After
    public void endBackgroundWork() throws Exception {
        // Waits out the background work the test started, so it cannot run on into the next test.
        AppHost.settle();
    }

    /** The vehicle choice of the 1100 iLink connector's edition, which has the VIN page, shown. */
    private static CarIconActivity openVinPage() throws Exception {
        VehicleChoice.prepare();
        // Only the make that the first served VIN maps to is installed, so the second VIN reaches
        // the missing-software case instead of starting a diagnosis.
        VehicleChoice.install("BENZ", "V10.10");
        // the vehicle service knows the BENZ of one VIN and the AUDI (not installed) of another
        Home.serverFile("vehicles.json", "[{\"vin\":\"1M8GDM9AXKP042788\",\"autoCode\":\"BENZ\"},"
                + "{\"vin\":\"WAUZZZ8V0JA000001\",\"autoCode\":\"AUDI\"}]");
        // This setting selects the edition that has the VIN page. loadFlags has to come after the
        // commit, or the screen would open with the old flags.
        AppHost.settings().edit().putString("text_ilinkHb1100", "true").commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        CarIconActivity activity = VehicleChoice.open();
        Home.tap(VehicleChoice.root(activity), "VIN");
        return activity;
    }

    @Test
    public void aScannedVinIsConfirmedAndOpensDiagnosis() throws Exception {
        CarIconActivity activity = openVinPage();
        // The request code is pinned so that the result delivered below reaches the activity's
        // scan branch.
        Home.tap(VehicleChoice.root(activity), "Scan code");
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(17, scan.requestCode);

        // The scanned text is padded with spaces. The report VIN checked at the end is the bare 17
        // characters, which shows the value is trimmed before lookup.
        Intent result = new Intent().putExtra("scanResult",
                new android.os.Parcelable[] {new com.huawei.hms.ml.scan.HmsScan(" 1M8GDM9AXKP042788 ")});
        shadowOf(activity).receiveResult(scan.intent, android.app.Activity.RESULT_OK, result);
        // The lookup must finish before its confirmation dialog exists to be tapped.
        VehicleChoice.settle();
        VehicleChoice.tapInDialog("OK");
        Intent started = diagnosisStarted(activity);
        assertEquals("BENZ", started.getStringExtra("softPackageId"));
        assertEquals("1M8GDM9AXKP042788", DiagnoseFlow.getInstance().getReportData().getStrCarVin());
    }

    @Test
    public void aScannedVehicleCertificateIsShown() throws Exception {
        // This test opens the screen on an installed make directly, without the VIN page setup.
        CarIconActivity activity = VehicleChoice.openWith("BENZ");
        Home.tap(VehicleChoice.root(activity), "Certificate QR");
        VehicleChoice.tapInDialog("Normal vehicle");
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16, scan.requestCode);

        // The scanner returns the VIN, the make and the model as a string list under "strRet".
        Intent result = new Intent().putStringArrayListExtra("strRet",
                new java.util.ArrayList<>(java.util.Arrays.asList("1M8GDM9AXKP042788", "BENZ", "C200")));
        shadowOf(activity).receiveResult(scan.intent, android.app.Activity.RESULT_OK, result);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // The regex strips everything up to the last dot, so a component named
        // ".x.JPCertificateDataShowActivity" and its fully qualified form both compare as the bare
        // class name.
        assertEquals("JPCertificateDataShowActivity", shown.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("1M8GDM9AXKP042788", ((app.report.vehicle.VehicleInfo) shown.getSerializableExtra("data")).getVin());
    }

    @Test
    public void aMalformedOrUnknownVinOrOneWithoutItsSoftwareIsRefused() throws Exception {
        CarIconActivity activity = openVinPage();
        View root = VehicleChoice.root(activity);
        Home.tap(root, "Enter VIN");

        EditText vin = root.findViewById(R.id.et_input_vin);
        // Eight characters fail the 17-character rule before any lookup. The toast therefore
        // already exists when the next line reads it, with no polling.
        vin.setText("WDB12345");
        Home.tap(root, "Confirm");
        assertEquals("A VIN has 17 letters and digits (no I, O or Q) and a valid check digit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This VIN passes the format check but is absent from the served file, so its toast comes
        // from the background lookup and must be polled.
        vin.setText("WVGZZZ1TZBW068531");
        Home.tap(root, "Confirm");
        String unknown = "No vehicle is known for the VIN WVGZZZ1TZBW068531.";
        assertTrue(Diagnosis.waitFor(() -> unknown.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This VIN is in the file, but its make is not installed, so the message is the
        // missing-software string formatted with that make code.
        vin.setText("WAUZZZ8V0JA000001");
        Home.tap(root, "Confirm");
        String missing = activity.getString(R.string.utils_soft_missing, "AUDI");
        assertTrue(Diagnosis.waitFor(() -> missing.equals(ShadowToast.getTextOfLatestToast())));
        // No refusal, of any of the three kinds, starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The vehicle choice of the edition with the connector page (pre-1100 iLink and TCDI), that page shown. */
    private static CarIconActivity openConnectorPage(boolean service) throws Exception {
        VehicleChoice.prepare();
        VehicleChoice.install("BENZ", "V10.10");
        Home.serverFile("vehicles.json", "[{\"vin\":\"1M8GDM9AXKP042788\",\"autoCode\":\"BENZ\"}]");
        // Chooses the simulated connector by serial before the managers below are rebuilt.
        Diagnosis.selectConnector(VehicleChoice.SERIAL, true);
        // Clearing both singletons makes the managers rebuild under the flags committed next,
        // instead of reusing instances from an earlier test.
        ReflectionHelpers.setStaticField(ConnectionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DiagnoseServiceManager.class, "instance", null);
        // Both pre-1100 settings select the edition with the connector page. Only the tests that
        // read a VIN from the car pass service as true.
        AppHost.settings().edit().putString("text_pre1100IlinkHb", "true").putString("text_pre1100TcdiHb", "true")
                .putBoolean("flag_diagnose_service", service).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        CarIconActivity activity = VehicleChoice.open();
        Home.tap(VehicleChoice.root(activity), "Connection");
        return activity;
    }

    @Test
    public void connectLinksThePairedConnectorOverBluetooth() throws Exception {
        CarIconActivity activity = openConnectorPage(false);
        // The connector page's view is taken by its key, so text searches stay within that page.
        View page = VehicleChoice.page(activity).pageViews.get(32768);
        Home.tap(page, "Connect");
        String connected = activity.getString(R.string.connection_page_connected, VehicleChoice.SERIAL);
        assertTrue(Diagnosis.waitFor(() -> Home.find(page, connected) != null));
    }

    @Test
    public void connectWithBluetoothOffOrTheConnectorUnpairedTellsWhy() throws Exception {
        CarIconActivity activity = openConnectorPage(false);
        View page = VehicleChoice.page(activity).pageViews.get(32768);
        String connected = activity.getString(R.string.connection_page_connected, VehicleChoice.SERIAL);
        // Nothing is tapped before this wait, so the page connects on its own when shown. A later
        // Connect tap therefore retries an existing connection.
        assertTrue(Diagnosis.waitFor(() -> Home.find(page, connected) != null));
        // the user switches Bluetooth off, then on again with the connector unpaired
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        Home.tap(page, "Connect");
        assertTrue(Diagnosis.waitFor(() -> Home.find(page, activity.getString(R.string.bluetooth_off)) != null));
        shadowOf(adapter).setEnabled(true);
        // Bluetooth is on again but with no bonded devices, which gives the unpaired message
        // naming the serial rather than the off message.
        shadowOf(adapter).setBondedDevices(java.util.Collections.emptySet());
        Home.tap(page, "Connect");
        String unpaired = activity.getString(R.string.bluetooth_no_paired_connector, VehicleChoice.SERIAL);
        assertTrue(Diagnosis.waitFor(() -> Home.find(page, unpaired) != null));
    }

    @Test
    public void theVinReadFromTheCarIsShownAndItsVehicleDiagnosed() throws Exception {
        // the connector is plugged into the car of this VIN
        VciDevice.get(VehicleChoice.SERIAL).setVehicleVin("1M8GDM9AXKP042788");
        try {
            CarIconActivity activity = openConnectorPage(true);
            // the installed BENZ software runs until it is left
            java.nio.file.Files.write(new java.io.File(VehicleChoice.install("BENZ", "V10.10").getParentFile(),
                    com.renvenix.vehicle.VehicleSoftware.DESCRIPTION).toPath(), "# the software waits".getBytes());
            View page = VehicleChoice.page(activity).pageViews.get(32768);
            String connected = activity.getString(R.string.connection_page_connected, VehicleChoice.SERIAL);
            assertTrue(Diagnosis.waitFor(() -> Home.find(page, connected) != null));
            Home.tap(page, "Read VIN");
            // The read VIN appears on the page before the diagnosis is started.
            assertTrue(Diagnosis.waitFor(() -> Home.find(page, "VIN: 1M8GDM9AXKP042788") != null));
            Intent started = diagnosisStarted(activity);
            assertEquals("BENZ", started.getStringExtra("softPackageId"));
            assertEquals("1M8GDM9AXKP042788", DiagnoseFlow.getInstance().getReportData().getStrCarVin());
            // while its run is under way, a read of the car starts no second run; once the run has ended, it diagnoses it again
            org.robolectric.android.controller.ActivityController<DiagnoseActivity> run =
                    org.robolectric.Robolectric.buildActivity(DiagnoseActivity.class, started).setup();
            // The run is built from the started intent and awaited until it is diagnosing, so the
            // next read happens during an active run.
            assertTrue(Diagnosis.waitFor(() -> run.get().isInDiagnose()));
            Home.tap(page, "Read VIN");
            // Settling first makes the null assertion meaningful: a start could otherwise still be
            // pending in background work.
            VehicleChoice.settle();
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Destroying the run ends it, so the third read may start a diagnosis again.
            run.pause().stop().destroy();
            Home.tap(page, "Read VIN");
            assertEquals("BENZ", diagnosisStarted(activity).getStringExtra("softPackageId"));
        } finally {
            VciDevice.get(VehicleChoice.SERIAL).setVehicleVin(null);
        }
    }

    @Test
    public void aCarWhoseMakeWasMissingIsDiagnosedWhenReadAgainOnceTheMakeIsInstalled() throws Exception {
        VciDevice.get(VehicleChoice.SERIAL).setVehicleVin("WAUZZZ8V0JA000001");
        try {
            CarIconActivity activity = openConnectorPage(true);
            // Replaces the file written while the page was opened. The lookup therefore finds only
            // this VIN, whose make is not installed yet.
            Home.serverFile("vehicles.json", "[{\"vin\":\"WAUZZZ8V0JA000001\",\"autoCode\":\"AUDI\"}]");
            View page = VehicleChoice.page(activity).pageViews.get(32768);
            String connected = activity.getString(R.string.connection_page_connected, VehicleChoice.SERIAL);
            assertTrue(Diagnosis.waitFor(() -> Home.find(page, connected) != null));
            Home.tap(page, "Read VIN");
            String missing = activity.getString(R.string.utils_soft_missing, "AUDI");
            // showedToast matches any toast shown, not just the latest, so a later toast cannot
            // hide this one.
            assertTrue(Diagnosis.waitFor(() -> ShadowToast.showedToast(missing)));
            // the user downloads AUDI and opens the vehicle choice again: nothing starts until the car is read
            VehicleChoice.install("AUDI", "V10.10");
            // The old screen is destroyed and a new one opened, so the vehicle choice sees the
            // newly installed make.
            VehicleChoice.controller.destroy();
            activity = VehicleChoice.open();
            Home.tap(VehicleChoice.root(activity), "Connection");
            View again = VehicleChoice.page(activity).pageViews.get(32768);
            Home.tap(again, "Connect");
            assertTrue(Diagnosis.waitFor(() -> Home.find(again, connected) != null));
            VehicleChoice.settle();
            // After reconnecting, the earlier refused read is not replayed: nothing starts until
            // the car is read again.
            assertNull(shadowOf(activity).getNextStartedActivity());
            Home.tap(again, "Read VIN");
            assertEquals("AUDI", diagnosisStarted(activity).getStringExtra("softPackageId"));
        } finally {
            VciDevice.get(VehicleChoice.SERIAL).setVehicleVin(null);
        }
    }

    /** The diagnosis screen the VIN's lookup started from the vehicle choice. */
    private static Intent diagnosisStarted(CarIconActivity activity) throws Exception {
        // A one-element array lets the lambda keep the intent it found. Each poll consumes one
        // started intent and skips those for other activities, until a DiagnoseActivity intent is
        // held.
        Intent[] started = new Intent[1];
        assertTrue(Diagnosis.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && DiagnoseActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        }));
        return started[0];
    }
}
