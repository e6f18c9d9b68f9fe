/*
 * Robolectric test that drives the clear-software screen from start to finish. It enables the
 * clear entry, installs two packages for one serial and opens the screen through the intent that
 * the personal centre's clear tile starts. It then selects one package's tile and confirms the
 * delete dialog. It waits for the grid to drop to one tile and checks the package files on disk
 * and the database rows for that serial.
 */
package app.diagnose.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.DiagnosticSoftwareClearActivity;
import com.renvenix.x431pro.activity.mine.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.adas.diag.model.CarIcon;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.pro.widget.dialog.MessageDialog;
import launcher.AppHost;

/** The clear-software page of the personal centre removes the installed software the user selects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class SoftwareClearTest {
    @Test
    public void theClearPageDeletesOneOfTwoInstalledSoftwares() throws Exception {
        AppHost.allowEmbeddedScreens();
        AppHost.startServer();
        Diagnosis.selectConnector(Diagnosis.SERIAL, true);
        // commit writes synchronously, so the flag is stored before MineActivity is built and
        // reads it.
        AppHost.settings().edit().putBoolean("clear_supported", true).commit();
        // install returns each package's file, kept so the test can later check which files
        // survived the delete.
        File benz = Diagnosis.install("BENZ");
        File audi = Diagnosis.install("AUDI");

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.ll_caricon_clear).performClick();
        // Robolectric only records the started intent; the test builds the clear activity from
        // that intent itself so its extras reach it.
        Intent open = shadowOf(mine).getNextStartedActivity();
        DiagnosticSoftwareClearActivity clear = Robolectric.buildActivity(DiagnosticSoftwareClearActivity.class, open).setup().get();
        GridView grid = (GridView) clear.findViewById(R.id.gv_clear_softs);
        // One tile per installed package, so two tiles here.
        assertEquals(2, grid.getAdapter().getCount());
        // The loop matches on softPackageId instead of assuming a position, so the check does not
        // depend on the order the adapter lists the packages in.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("BENZ".equals(((CarIcon) grid.getAdapter().getItem(i)).softPackageId)) {
                grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
            }
        }
        clear.findViewById(R.id.btn_clear_delete).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();

        // The delete finishes in the background; waitFor returns whether the grid reached one
        // tile, and the test fails if it did not.
        assertTrue(Diagnosis.waitFor(() -> grid.getAdapter().getCount() == 1));
        DiagnoseDatabase database = DiagnoseDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Both the file and the database row must go for the selected package, while the other
        // package keeps both.
        assertFalse(benz.exists());
        assertFalse(database.hasSoft(Diagnosis.SERIAL, "BENZ"));
        assertTrue(audi.exists());
        assertTrue(database.hasSoft(Diagnosis.SERIAL, "AUDI"));
    }
}
