package caricon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import home.Home;
import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Typing a VIN on the vehicle choice's VIN page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class VinEntryTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    @Test
    public void aValidVinOpensDiagnosisAndAMalformedOneIsRefused() throws Exception {
        VehicleChoice.prepare();
        VehicleChoice.install("BENZ", "V10.10");
        // the edition of the 1100 iLink connector has the VIN page
        AppHost.settings().edit().putString("text_ilinkHb1100", "true").commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        CarIconActivity activity = VehicleChoice.open();
        View root = VehicleChoice.root(activity);
        Home.tap(root, "VIN");
        Home.tap(root, "Enter VIN");

        EditText vin = root.findViewById(R.id.et_input_vin);
        vin.setText("WDB12345");
        Home.tap(root, "Confirm");
        assertEquals("A VIN has 17 letters and digits (no I, O or Q) and a valid check digit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        vin.setText("1M8GDM9AXKP042788");
        Home.tap(root, "Confirm");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnoseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1M8GDM9AXKP042788", started.getStringExtra("VIN_CODE"));
    }
}
