/*
 * Checks the ADAS grid's demo tile with the extras setting on and no ADAS key prepared. With no
 * demo records saved, the tile starts the upgrade screen for the DEMO package. Once records for
 * DEMO and ADAS_DEMO are saved against the device serial, the same tile starts the diagnosis
 * screen with ADAS_DEMO instead. The After hook lets background work settle, so that it does not
 * run into the next test.
 */
package adas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.core.main.utils.repository.DiagnoseDatabase;

/**
 * The ADAS demo tile: the demo needs no ADAS key; without the demo software its download opens, with it the diagnosis
 * flow starts the ADAS demo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AdasDemoTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    @Test
    public void demoTileStartsTheAdasDemo() throws Exception {
        AdasScreens.device(AdasScreens.CAR_SERIAL);
        AppHost.settings().edit().putBoolean("flag_adas_extras_enabled", true).commit();
        ADASActivity adas = AdasScreens.openAdas();

        AdasScreens.click(adas, "ADAS demo");
        Intent download = shadowOf(adas).getNextStartedActivity();
        assertEquals("without the demo software its download opens", UpgradeActivity.class.getName(),
                download.getComponent().getClassName());
        // The download asks for DEMO, while the launch after the records exist asks for ADAS_DEMO.
        assertEquals("DEMO", download.getStringExtra("softPackageId"));

        // Both records point at a directory that really exists under the app's files dir, which is
        // what the second click looks for.
        File demo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DEMO");
        demo.mkdirs();
        DiagnoseDatabase database = DiagnoseDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.saveRecord(AdasScreens.CAR_SERIAL, "DEMO", demo.getPath(), "");
        database.saveRecord(AdasScreens.CAR_SERIAL, "ADAS_DEMO", demo.getPath(), "");
        AdasScreens.click(adas, "ADAS demo");
        // getNextStartedActivity consumed the first intent, so this is the one started by the
        // second click.
        Intent next = shadowOf(adas).getNextStartedActivity();
        assertEquals(DiagnoseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ADAS_DEMO", next.getStringExtra("softPackageId"));
    }
}
