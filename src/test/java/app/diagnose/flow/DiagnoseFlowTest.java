package app.diagnose.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.diagnose.CarIconActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseFlowTest {
    @Test
    public void aModeOpensTheVehicleChoiceOnlyForAKnownUnblockedSerial() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DiagnoseFlow flow = DiagnoseFlow.getInstance();

        flow.startFlow(home, DiagnoseFlow.MODE_TRADITIONAL, 0);
        assertNull("no serial number: refused", shadowOf(home).getNextStartedActivity());

        home.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serialNo", "986990012345").apply();
        flow.startFlow(home, DiagnoseFlow.MODE_TRADITIONAL, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CarIconActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("TRADITION_DIAG", started.getStringExtra("TRADITION_DIAG"));

        flow.startDiagnose(home, "AUDI", 0);
        assertNull("software not installed: refused", shadowOf(home).getNextStartedActivity());
        assertFalse(flow.isRunning());

        home.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("blocked_serials", "986990012345").apply();
        flow.startFlow(home, DiagnoseFlow.MODE_TRADITIONAL, 0);
        assertNull("blocked device: refused", shadowOf(home).getNextStartedActivity());
    }
}
