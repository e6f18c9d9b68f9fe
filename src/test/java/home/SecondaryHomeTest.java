/*
 * Drives the KaiSi-edition home in Robolectric. Each tile tap starts a fresh host with flag_kaisi
 * set and checks that SecondaryDiagActivityForKaiSi is the current screen. It then taps a tile by
 * its shown text and reads the next activity started on the application. The checks compare the
 * simple class name of the started component, or the packageName extra. A tool whose app is
 * missing must start nothing and show a toast.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.SecondaryDiagActivityForKaiSi;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The secondary home screen, the home the KaiSi edition (flag_kaisi) starts on in the launcher host:
 * diagnosis tiles through the presenter, tools by their app or ToolsSecondActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class SecondaryHomeTest {

    /**
     * Calls Home.prepare again on every call, so each tile in a test is tapped on a new host.
     * getNextStartedActivity removes the intent it returns from Robolectric's queue, so the result
     * reflects only this tap, or is null when the tap started nothing.
     */
    private static Intent tap(String tile) throws Exception {
        Home.prepare(Home.SERIAL, true);
        // the KaiSi edition starts on its home
        AppHost.settings().edit().putBoolean("flag_kaisi", true).commit();
        MainActivity host = AppHost.startMain();
        // Fails early if the KaiSi flag did not put the secondary home on screen, so a later
        // failure cannot come from a different home.
        assertEquals(SecondaryDiagActivityForKaiSi.class, AppHost.current(host).getClass());
        View screen = AppHost.current(host).getWindow().getDecorView();
        Home.tap(screen, tile);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Expects an intent with an explicit component. The greedy regex drops everything up to the
     * last dot, so "a.b.c.CarIconActivity" becomes "CarIconActivity".
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void tilesOpenTheirFunctions() throws Exception {
        assertEquals("CarIconActivity", screen(tap("Local diagnosis")));
        assertEquals("CarIconActivity", screen(tap("Reset functions")));
        assertEquals("CarIconActivity", screen(tap("Online programming")));
        assertEquals("ADASActivity", screen(tap("ADAS")));
        assertEquals("BluetoothTpmsgunActivity", screen(tap("Tire pressure")));
        // Battery and sensor tools do not launch their apps directly: they open
        // ToolsSecondActivity with the app's package in the "packageName" extra.
        Intent battery = tap("Battery detection");
        assertEquals("ToolsSecondActivity", screen(battery));
        assertEquals("com.renvenix.batterytest", battery.getStringExtra("packageName"));
        assertEquals("com.renvenix.sensor", tap("Sensor tool").getStringExtra("packageName"));
    }

    @Test
    public void missingToolAppsAreTold() throws Exception {
        // A missing tool app starts no activity, so tap returns null, and the toast text is
        // checked after each tap.
        assertEquals(null, tap("Oscillograph"));
        assertEquals("This tool is not installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, tap("Endoscope"));
        assertEquals("This tool is not installed.", ShadowToast.getTextOfLatestToast());
    }
}
