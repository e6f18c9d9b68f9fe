/*
 * Robolectric tests of the `DiagnoseFlow` singleton and the diagnosis screen. The tests cover
 * three things: whether a start opens the vehicle choice, which depends on a serial and a block
 * list in the "settings" preferences; whether a connector selected through `Diagnosis` is linked
 * once `DiagnoseActivity` runs its software; and whether a VIN given before a vehicle is selected
 * reaches the report data. `DiagnoseFlow` is one shared instance, so the tests that use it call
 * `reset` before anything else.
 */
package app.diagnose.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.vci.VciDevice;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.adas.diag.model.CarIcon;
import app.diagnose.link.Diagnosis;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseFlowTest {
    @Test
    public void aModeOpensTheVehicleChoiceOnlyForAKnownUnblockedSerial() {
        // A bare `Activity` is built through `setup()` so that it can start activities, and each
        // start is then read back, in order, from its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        flow.reset(); // a fresh device: no diagnosis of an earlier test runs

        // The "settings" preferences hold no "serialNo" here, so the flow must start nothing.
        flow.startFlow(home, DiagnoseFlow.MODE_TRADITIONAL, 0);
        assertNull("no serial number: refused", shadowOf(home).getNextStartedActivity());

        // `apply()` writes to disk later, but it updates the in-memory preferences at once, so the
        // `startFlow` call just below already sees the serial.
        home.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serialNo", "986990012345").apply();
        flow.startFlow(home, DiagnoseFlow.MODE_TRADITIONAL, 0);
        // `getNextStartedActivity` takes the intent off the shadow's queue, so each later
        // `assertNull` sees only starts made after this one.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CarIconActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("TRADITION_DIAG", started.getStringExtra("TRADITION_DIAG"));

        // This test never installs "AUDI" through `Diagnosis.install`, so `startDiagnose` is
        // expected to start nothing and to leave the flow not running.
        flow.startDiagnose(home, "AUDI", 0);
        assertNull("software not installed: refused", shadowOf(home).getNextStartedActivity());
        assertFalse(flow.isRunning());

        // The same serial that just opened the vehicle choice is now listed in "blocked_serials",
        // so the same `startFlow` call must now be refused.
        home.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("blocked_serials", "986990012345").apply();
        flow.startFlow(home, DiagnoseFlow.MODE_TRADITIONAL, 0);
        assertNull("blocked device: refused", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aSoftwareIsDiagnosedOnceItsConnectorAnswers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The connector is selected and the software is installed before the activity is built,
        // because `setup()` runs the activity's creation with the "softPackageId" extra already in
        // its intent.
        Diagnosis.selectConnector("986990012345", true);
        Diagnosis.install("BENZ");

        Intent open = new Intent(app, DiagnoseActivity.class).putExtra("softPackageId", "BENZ");
        DiagnoseActivity diagnosis = Robolectric.buildActivity(DiagnoseActivity.class, open).setup().get();
        // `waitFor` is given the check as a supplier and is expected to return true once
        // `isInDiagnose` holds.
        assertTrue("the connector answered: the diagnosis runs", Diagnosis.waitFor(diagnosis::isInDiagnose));
        assertTrue(VciDevice.get("986990012345").isConnected());

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The broadcast carries no extras, and it only reaches receivers when the main looper is
        // idled, so without this step the connector would still read as connected.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a Bluetooth change drops the connector's link", VciDevice.get("986990012345").isConnected());
    }

    @Test
    public void aVinGivenBeforeTheVehicleIsTappedGoesToItsReport() {
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        flow.reset();
        // the VIN chosen while no vehicle is selected (as the motor activation's VIN choice gives it)
        DiagnoseConstants.VIN_CODE = "WVWZZZ1KZ8W123456";
        // The VIN goes into the static `DiagnoseConstants.VIN_CODE` and is also handed to
        // `updateVin` before `selectSoft`, so the assertion shows that selecting the vehicle keeps
        // a VIN that was given earlier.
        flow.updateVin(DiagnoseConstants.VIN_CODE);
        flow.selectSoft(RuntimeEnvironment.getApplication(), new CarIcon("986990012345", "VOLKSWAGEN", "Volkswagen"),
                "VOLKSWAGEN", "986990012345");
        assertEquals("WVWZZZ1KZ8W123456", flow.getReportData().getStrCarVin());
    }
}
