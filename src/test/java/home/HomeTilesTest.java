/*
 * Checks where each home tile leads when a serial is set: the diagnosis tiles, the shop page, the
 * plain screen tiles, the account tiles behind their dialogs, and the extra tiles of the TPMS
 * edition. Most checks go through open, which starts a new home screen, taps one tile and names
 * the screen that was started or is shown.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.Arrays;

import com.renvenix.x431pro.activity.MainActivity;

import app.core.main.utils.repository.DiagnoseDatabase;
import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Each home tile opens its target, started from the home screen with a connector serial set. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HomeTilesTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }


    /** The screen a tile opens in a fresh home screen. */
    private static String open(String tile, boolean loggedIn) throws Exception {
        // A new start for every tile, so that screens started earlier do not answer for this tap.
        MainActivity host = Home.start(Home.SERIAL, loggedIn);
        Home.tap(host, tile);
        return Home.opened(host);
    }

    @Test
    public void diagnosisTilesGoThroughDiagnoseFlow() throws Exception {
        // Settings come first, then the AUTOSEARCH record, which stays in the database across the
        // four open calls below.
        Home.prepare(Home.SERIAL, true);
        // the auto-search software as the upgrade screen leaves it once downloaded
        DiagnoseDatabase.getInstance(RuntimeEnvironment.getApplication())
                .saveRecord(Home.SERIAL, "AUTOSEARCH", "/sdcard/AUTOSEARCH", "");
        assertEquals("DiagnoseActivity", open("AI diagnosis", true));
        assertEquals("CarIconActivity", open("Local diagnosis", true));
        assertEquals("CarIconActivity", open("Reset functions", true));
        assertEquals("DiagnoseActivity", open("Diagnostic history", true));
    }

    @Test
    public void shopShowsWhatTheAppAskedForAndSellsNothing() throws Exception {
        MainActivity host = Home.start(Home.SERIAL, true);
        Home.tap(host, "Shop");
        // The shop page is found by its class; its url extra is fetched with java.net.URL, so the
        // test reads the served HTML, which must contain the serial and the unpaid note.
        android.content.Intent page = Home.started(com.renvenix.x431pro.activity.NormalWebActivity.class);
        try (java.io.InputStream in = new java.net.URL(page.getStringExtra("url")).openStream()) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(html, html.contains("sn: " + Home.SERIAL) && html.contains("purchases stay unpaid"));
        }
    }

    @Test
    public void screenTilesOpenTheirScreens() throws Exception {
        // Not logged in, since these tiles need no account.
        assertEquals("ADASActivity", open("ADAS", false));
        assertEquals("UpgradeActivity", open("Software update", false));
        assertEquals("FittingSearchActivity", open("Parts search", false));
        assertEquals("TestableModelsActivity", open("Testable models", false));
        assertEquals("RepairInfoActivity", open("Maintenance", false));
        assertEquals("MineActivity", open("Personal centre", false));
        assertEquals("OtherActivity", open("Other", false));
    }

    @Test
    public void accountTilesOpenTheirScreensWhenLoggedIn() throws Exception {
        // When logged in, Shop opens its web page directly, while Remote diagnosis and Diagnosis
        // feedback first show a dialog that must be accepted.
        assertEquals("NormalWebActivity", open("Shop", true));

        MainActivity host = Home.start(Home.SERIAL, true);
        Home.tap(host, "Remote diagnosis");
        Dialog warning = ShadowDialog.getLatestDialog();
        Home.tap(warning.getWindow().getDecorView(), "Agree");
        assertEquals("IMActivity", Home.opened(host));

        host = Home.start(Home.SERIAL, true);
        Home.tap(host, "Diagnosis feedback");
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        assertEquals("FeedbackActivity", Home.opened(host));
    }

    @Test
    public void tpmsEditionTiles() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // The edition flag is set before startMain; its tile list adds Tire pressure and Online
        // service, drops Diagnostic history and Testable models, and moves Parts search after
        // Shop, keeping 15 tiles.
        AppHost.settings().edit().putBoolean("flag_isTpmsEdition", true).commit();
        MainActivity host = AppHost.startMain();
        assertEquals(Arrays.asList("Health diagnosis", "AI diagnosis", "Local diagnosis", "Reset functions",
                "Remote diagnosis", "Tire pressure", "Software update", "Diagnosis feedback", "ADAS", "Online service",
                "Shop", "Parts search", "Maintenance", "Personal centre", "Other"), Home.tiles(host));
        Home.tap(host, "Tire pressure");
        assertEquals("BluetoothTpmsgunActivity", Home.opened(host));
        // Started again so that the second tap begins from a new home screen.
        host = AppHost.startMain();
        Home.tap(host, "Online service");
        assertEquals("OnlineServiceActivity", Home.opened(host));
    }
}
