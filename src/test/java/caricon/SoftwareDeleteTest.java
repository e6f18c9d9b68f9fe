/*
 * A Robolectric test of deleting installed software with a long press on a vehicle choice tile,
 * where one package (SMART) is installed into the folder of another (BENZ). The test waits for the
 * icon loads to finish before it deletes, answers the refusal for the merged package and the
 * confirmation for its host, and polls until the reloaded page shows only the untouched software.
 * It then checks the folder and the database records.
 */
package caricon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvenix.x431pro.activity.diagnose.CarIconActivity;

import app.core.main.utils.repository.DiagnoseDatabase;
import home.Home;
import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/** Deleting installed software from the vehicle choice by a long press on its tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class SoftwareDeleteTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    @Test
    public void aMergedSoftwareGoesOnlyWithTheSoftwareItIsMergedInto() throws Exception {
        VehicleChoice.prepare();
        // The parent of the returned version path is BENZ's folder, which must be gone after the
        // delete.
        File benz = VehicleChoice.install("BENZ", "V10.10").getParentFile();
        // SMART is recorded under its own id but points at BENZ's folder, which makes it part of
        // the BENZ package.
        VehicleChoice.install(VehicleChoice.SERIAL, "SMART", "BENZ", "V10.10");
        VehicleChoice.install("TOYOTA", "V10.10");
        CarIconActivity activity = VehicleChoice.open();
        Home.tap(VehicleChoice.root(activity), "All");
        // the user deletes once the page has loaded (a load still running would bring back the deleted tiles)
        VehicleChoice.awaitLoads();

        VehicleChoice.longPress(activity, "SMART");
        assertTrue(VehicleChoice.dialogTexts().toString(), VehicleChoice.dialogTexts()
                .contains("BENZ is part of a merged software package and cannot be deleted on its own"));
        VehicleChoice.tapInDialog("OK");

        VehicleChoice.longPress(activity, "BENZ");
        assertTrue(VehicleChoice.dialogTexts().toString(), VehicleChoice.dialogTexts().contains("BENZ holds these software packages:\nSMART。\nDeleting BENZ deletes all of them. Delete BENZ?"));
        VehicleChoice.tapInDialog("OK");
        // the delete runs in the background; the page is reloaded once it is done
        for (int i = 0; i < 60 && !Arrays.asList("TOYOTA").equals(VehicleChoice.shownPage(activity)); i++) {
            VehicleChoice.settle();
        }

        assertFalse("the folder is deleted", benz.exists());
        DiagnoseDatabase database = DiagnoseDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertFalse("the merged software is no longer installed", database.hasSoft(VehicleChoice.SERIAL, "SMART"));
        assertFalse(database.hasSoft(VehicleChoice.SERIAL, "BENZ"));
        // Software that shares no folder with BENZ is kept.
        assertTrue(database.hasSoft(VehicleChoice.SERIAL, "TOYOTA"));
        assertEquals(Arrays.asList("TOYOTA"), VehicleChoice.shownPage(activity));
    }
}
