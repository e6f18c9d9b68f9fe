/*
 * Runs the upgrade screen against packages served by the test server, which UpgradeCentre prepares
 * and fills. Each test follows the same order: prepare, addPackage with a package.json and one
 * packed file, open the screen, select rows and press Download. It then waits with waitFor for a
 * status text to appear on the screen. The outcome is checked on disk through the AppConfig paths
 * and in the installed-version table through DiagnoseDatabase. Diagnostic packages are expected to
 * unzip and then stop at the licence step, firmware to be kept, and apps to go through the system
 * installer.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import app.adas.diag.AppConfig;
import app.core.main.utils.repository.DiagnoseDatabase;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.upgrade.DownloadFragment;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** Downloading the selected packages and installing them by software type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class DownloadInstallTest {
    /**
     * Runs after every test and hands the download and install work that is still running to
     * AppHost.settle.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /**
     * The package.json of the diagnostic software package used by several tests, with no closing
     * brace. Callers either append "}" or add fields, such as md5Sign, before closing it. Type 3
     * marks it as diagnostic software.
     */
    private static final String BENZ = "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
            + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3";

    /**
     * After the download, the package's Diagnose.ini must be in its version folder. The installed
     * version queried for it must still be the empty string, because the licence step refuses it.
     */
    @Test
    public void diagnosticSoftwareIsCheckedAndUnzippedThenStoppedByTheRefusedLicence() throws Exception {
        UpgradeCentre.prepare();
        // no setting lets software in without its licence
        AppHost.settings().edit().putBoolean("flag_isLicenseFree", true).commit();
        UpgradeCentre.addPackage("BENZ_V10.20", BENZ + "}", "VEHICLES/BENZ/V10.20/Diagnose.ini", "menu");
        View root = downloadAll();
        // waitFor keeps checking until the text "Install failed" is shown.
        UpgradeCentre.waitFor("the install result", () -> UpgradeCentre.findText(root, "Install failed") != null);
        Context context = RuntimeEnvironment.getApplication();
        String version = new AppConfig(context).getVersionPath(UpgradeCentre.SERIAL, "BENZ", "V10.20");
        assertTrue("unzipped into the version folder", new File(version, "Diagnose.ini").isFile());
        assertEquals("not installed without a licence", "",
                DiagnoseDatabase.getInstance(context).queryVersion(UpgradeCentre.SERIAL, "BENZ"));
    }

    /**
     * The package declares an md5Sign that the test expects not to match the served file. The
     * screen must report the failed check, and Diagnose.ini must not appear in the version folder.
     */
    @Test
    public void aPackageWithAWrongMd5IsNotInstalled() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.20", BENZ + ",\"md5Sign\":\"00000000000000000000000000000000\"}",
                "VEHICLES/BENZ/V10.20/Diagnose.ini", "menu");
        View root = downloadAll();
        UpgradeCentre.waitFor("the file check", () -> UpgradeCentre.findText(root, "File check failed, downloading again") != null);
        String version = new AppConfig(RuntimeEnvironment.getApplication())
                .getVersionPath(UpgradeCentre.SERIAL, "BENZ", "V10.20");
        assertFalse("nothing unzipped", new File(version, "Diagnose.ini").exists());
    }

    /**
     * The second package has type 6 and a versionFrom of V10.10, and UpgradeCentre.install puts
     * V10.10 in place first. The new version folder must then hold EN, carried over from the old
     * install, and New.ini from the increment, and the server log must show a licence request.
     */
    @Test
    public void anIncrementalPackageIsAppliedToTheInstalledVersionThenStoppedByTheRefusedLicence() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.20", BENZ + "}", "VEHICLES/BENZ/V10.20/Diagnose.ini", "menu");
        UpgradeCentre.addPackage("BENZ_V10.20_INCR", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"version\":\"V10.20\",\"versionFrom\":\"V10.10\",\"type\":6}", "VEHICLES/BENZ/V10.20/New.ini", "new");
        UpgradeCentre.install("BENZ", "V10.10");
        View root = downloadAll();
        UpgradeCentre.waitFor("the install result", () -> UpgradeCentre.findText(root, "Install failed") != null);
        String version = new AppConfig(RuntimeEnvironment.getApplication())
                .getVersionPath(UpgradeCentre.SERIAL, "BENZ", "V10.20");
        assertTrue("the old version's files carried over", new File(version, "EN").isFile());
        assertTrue("the increment's files added", new File(version, "New.ini").isFile());
        assertTrue("the licence was asked for", AppHost.startServer().requests().stream()
                .anyMatch(path -> path.contains("requestLicense")));
    }

    /**
     * Type 2 firmware is picked by its row checkbox rather than downloaded with everything. It
     * must end as "Installed 1 of 1" with DPUSYS.bin kept under the diagnose path.
     */
    @Test
    public void aPickedPublicFirmwareIsInstalled() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("DPUSYS_V2.01", "{\"softId\":\"2001\",\"softPackageId\":\"DPUSYS\","
                + "\"softName\":\"Connector firmware\",\"version\":\"V2.01\",\"type\":2}", "DPUSYS.bin", "fw");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Connector firmware") != null);
        View row = UpgradeCentre.row(UpgradeCentre.findText(root, "Connector firmware"));
        row.findViewById(R.id.cbox_item).performClick();
        UpgradeCentre.click(UpgradeCentre.findText(root, activity.getString(R.string.upgrade_download_txt)));
        UpgradeCentre.waitFor("the install result", () -> UpgradeCentre.findText(root, "Installed 1 of 1") != null);
        assertTrue("the firmware file is kept", new File(AppConfig.getDiagnosePath(RuntimeEnvironment.getApplication(), UpgradeCentre.SERIAL), "DPUSYS.bin").isFile());
    }

    /** A row stopped while it downloads, then retried, downloads again and is installed. */
    @Test
    public void aStoppedDownloadRetriedIsInstalled() throws Exception {
        // getView with a null convert view builds a fresh row from the adapter's current state.
        // The first action click stops the download and the button must then read the retry text;
        // clicking it again restarts the download.
        UpgradeActivity activity = startBigDownload();
        android.widget.ListView rows = activity.findViewById(R.id.listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_download_action).performClick();
        assertEquals(activity.getString(R.string.download_action_retry), ((android.widget.TextView) rows.getAdapter()
                .getView(0, null, rows).findViewById(R.id.btn_download_action)).getText().toString());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_download_action).performClick();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the install", () -> UpgradeCentre.findText(root, "Installed 1 of 1") != null);
    }

    /** Stop all, then Start all while a download thread of before waits for work: the download runs and is installed. */
    @Test
    public void downloadsStoppedAndStartedAgainAreInstalled() throws Exception {
        // After the row's own stop, Stop all and Start all are tapped with the local tap, which
        // does not idle the looper. The waiting download thread must pick up the new start and
        // still install the package.
        UpgradeActivity activity = startBigDownload();
        // the row's Stop leaves its download thread waiting for the next request
        android.widget.ListView rows = activity.findViewById(R.id.listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_download_action).performClick();
        View root = activity.getWindow().getDecorView();
        tap(UpgradeCentre.findText(root, activity.getString(R.string.all_stop)));
        tap(UpgradeCentre.findText(root, activity.getString(R.string.all_start)));
        UpgradeCentre.waitFor("the install", () -> UpgradeCentre.findText(root, "Installed 1 of 1") != null);
    }

    /** The folder of the server's "Workshop tool" app package, with its package.json; its file is to be put in. */
    private static File workshopToolPackage() throws Exception {
        // Writes only package.json with type 1 into the package folder and returns the folder.
        // Callers add tool.apk themselves, so each test controls what the app file holds.
        UpgradeCentre.prepare();
        File dir = new File(UpgradeCentre.packagesFolder(), "TOOL_V1.0");
        dir.mkdirs();
        UpgradeCentre.write(new File(dir, "package.json"), "{\"softId\":\"4001\",\"softPackageId\":\"TOOL_APP\","
                + "\"softName\":\"Workshop tool\",\"version\":\"V1.0\",\"type\":1}");
        return dir;
    }

    /** The upgrade centre with the workshop tool selected and Download pressed. */
    private static UpgradeActivity downloadWorkshopTool() throws Exception {
        // Waits for the tool's row, ticks its checkbox and presses Download, leaving the caller to
        // wait for the outcome.
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Workshop tool") != null);
        UpgradeCentre.row(UpgradeCentre.findText(root, "Workshop tool")).findViewById(R.id.cbox_item).performClick();
        UpgradeCentre.click(UpgradeCentre.findText(root, activity.getString(R.string.upgrade_download_txt)));
        return activity;
    }

    /** The upgrade centre with a big package selected and Download pressed: its download has just started. */
    private static UpgradeActivity startBigDownload() throws Exception {
        UpgradeCentre.prepare();
        // Seed 1 makes the content the same on every run. Each char is 33 + nextInt(94), so it
        // falls in 33..126, the printable ASCII range. Ten million of them make the download run
        // long enough to be stopped while it is still going.
        java.util.Random random = new java.util.Random(1);
        StringBuilder firmware = new StringBuilder();
        for (int i = 0; i < 10_000_000; i++) {
            firmware.append((char) (33 + random.nextInt(94)));
        }
        UpgradeCentre.addPackage("DPUSYS_V2.01", "{\"softId\":\"2001\",\"softPackageId\":\"DPUSYS\","
                + "\"softName\":\"Connector firmware\",\"version\":\"V2.01\",\"type\":2}", "DPUSYS.bin", firmware.toString());
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Connector firmware") != null);
        UpgradeCentre.row(UpgradeCentre.findText(root, "Connector firmware")).findViewById(R.id.cbox_item).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Taps without idling the looper, so the download has only just started when the helper
        // returns.
        tap(UpgradeCentre.findText(root, activity.getString(R.string.upgrade_download_txt)));
        // Runs the pending fragment transactions so the download list is attached before the
        // caller looks up its rows.
        activity.getFragmentManager().executePendingTransactions();
        return activity;
    }

    /** A tap at once, without letting the answers that came in meanwhile be handled first. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A package the server cannot serve (withdrawn after the list came) ends as a failed download. */
    @Test
    public void aDownloadTheServerCannotServeFails() throws Exception {
        // The package is listed first and its zip is deleted only after the row is selected. The
        // server then cannot deliver the file, and the row must show the failed-download state.
        UpgradeCentre.prepare();
        File zip = UpgradeCentre.addPackage("DPUSYS_V2.01", "{\"softId\":\"2001\",\"softPackageId\":\"DPUSYS\","
                + "\"softName\":\"Connector firmware\",\"version\":\"V2.01\",\"type\":2}", "DPUSYS.bin", "fw");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Connector firmware") != null);
        UpgradeCentre.row(UpgradeCentre.findText(root, "Connector firmware")).findViewById(R.id.cbox_item).performClick();
        assertTrue(zip.delete());
        UpgradeCentre.click(UpgradeCentre.findText(root, activity.getString(R.string.upgrade_download_txt)));
        UpgradeCentre.waitFor("the failure", () -> UpgradeCentre.findText(root,
                activity.getString(R.string.download_state_failed)) != null);
    }

    /**
     * The is_division_upgrade_show setting lists the type 4 package, whose parent is the
     * diagnostic software, under that software's row. Clicking the size area of that row expands
     * it to show the division.
     */
    @Test
    public void aDivisionPackageIsListedUnderItsSoftwareAndInstalled() throws Exception {
        UpgradeCentre.prepare();
        // the device's edition shows division packages
        AppHost.settings().edit().putBoolean("is_division_upgrade_show", true).commit();
        UpgradeCentre.addPackage("BENZ_V10.20", BENZ + "}", "VEHICLES/BENZ/V10.20/Diagnose.ini", "menu");
        UpgradeCentre.addPackage("BENZ_BODY_V1.00", "{\"softId\":\"3001\",\"softPackageId\":\"BENZ_BODY\","
                + "\"softName\":\"Benz body systems\",\"version\":\"V1.00\",\"type\":4,\"parent\":\"BENZ\"}",
                "BENZ/BODY/Body.ini", "body");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        View row = UpgradeCentre.row(UpgradeCentre.findText(root, "Benz"));
        UpgradeCentre.click(row.findViewById(R.id.tv_filesize_item_bg));
        UpgradeCentre.waitFor("the division under it", () -> UpgradeCentre.findText(root, "Benz body systems") != null);

        UpgradeCentre.click(UpgradeCentre.findText(root, activity.getString(R.string.upgrade_download_txt)));
        Context context = RuntimeEnvironment.getApplication();
        String vehicles = AppConfig.getSoftPath(context, UpgradeCentre.SERIAL);
        // the version is kept before Division.ini is written
        UpgradeCentre.waitFor("the division installed", () -> "V1.00".equals(
                DiagnoseDatabase.getInstance(context).queryVersion(UpgradeCentre.SERIAL, "BENZ_BODY"))
                && new File(vehicles, "Division.ini").length() > 0);
        assertTrue("unzipped with the software", new File(vehicles, "BENZ/BODY/Body.ini").isFile());
        String division = new String(java.nio.file.Files.readAllBytes(new File(vehicles, "Division.ini").toPath()));
        assertTrue(division, division.contains("BENZ_BODY") && division.contains("V1.00"));
    }

    @Test
    public void anAppInstalledThroughTheInstallerIsTrackedAsInstalled() throws Exception {
        // an APK: the app's own resources package, which the build makes
        java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), new File(workshopToolPackage(), "tool.apk").toPath());
        UpgradeActivity activity = downloadWorkshopTool();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the installer step", () -> UpgradeCentre.findText(root,
                activity.getString(R.string.download_state_manual_install)) != null);

        // the user installs it in the system installer
        Context context = RuntimeEnvironment.getApplication();
        // A package-added broadcast for the app's own package name stands in for the user
        // finishing the install. The row must then reach the done state.
        context.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:" + context.getPackageName())));
        UpgradeCentre.waitFor("the app marked installed", () -> UpgradeCentre.findText(root,
                activity.getString(R.string.download_state_done)) != null);
    }

    @Test
    public void anAppWhoseFileIsNoApkEndsAsFailedInstall() throws Exception {
        // With a tool.apk that holds plain text, the row must end in the install-failed state.
        UpgradeCentre.write(new File(workshopToolPackage(), "tool.apk"), "not an app");
        UpgradeActivity activity = downloadWorkshopTool();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the install result", () -> UpgradeCentre.findText(root,
                activity.getString(R.string.download_state_install_failed)) != null);
    }

    /**
     * The intent carries only a softPackageId extra of DEMO, the way the ADAS demo tile opens the
     * screen. The screen must then start a download of that package alone, even though another
     * upgradable package is on the server.
     */
    @Test
    public void theAdasDemoTileDownloadsTheDemoPackageAloneOnAFreshDeviceThenTheLicenceRefusesIt() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("DEMO_V1.00", "{\"softId\":\"9001\",\"softPackageId\":\"DEMO\","
                + "\"softName\":\"ADAS demo\",\"version\":\"V1.00\",\"type\":3}", "VEHICLES/DEMO/V1.00/Diagnose.ini", "demo");
        UpgradeCentre.addPackage("BENZ_V10.20", BENZ + "}", "Diagnose.ini", "menu");
        // the intent of the ADAS demo tile without the demo software (see adas.AdasDemoTest)
        android.content.Intent tile = new android.content.Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
                .putExtra("softPackageId", "DEMO");
        UpgradeActivity activity = org.robolectric.Robolectric.buildActivity(UpgradeActivity.class, tile).setup().get();
        UpgradeCentre.waitFor("the download", () -> activity.getFragmentManager()
                .findFragmentByTag(DownloadFragment.class.getName()) != null);
        DownloadFragment download = (DownloadFragment) activity.getFragmentManager()
                .findFragmentByTag(DownloadFragment.class.getName());
        // Exactly one download item, DEMO, shows the second package was left out.
        assertEquals(1, download.downloadItems.size());
        assertEquals("DEMO", download.downloadItems.get(0).softPackageId);
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the install result", () -> UpgradeCentre.findText(root, "Install failed") != null);
        Context context = RuntimeEnvironment.getApplication();
        String version = new AppConfig(context).getVersionPath(UpgradeCentre.SERIAL, "DEMO", "V1.00");
        assertTrue("downloaded and unzipped", new File(version, "Diagnose.ini").isFile());
        // The demo is unzipped into its version folder, but the licence refusal leaves its
        // installed version empty.
        assertEquals("", DiagnoseDatabase.getInstance(context).queryVersion(UpgradeCentre.SERIAL, "DEMO"));
    }

    /** Opens the upgrade centre and presses Download with the upgradable packages selected. */
    private static View downloadAll() throws Exception {
        // Waits for the list, then presses Download without ticking anything, which relies on the
        // screen's default selection of upgradable packages. It returns the decor view so the
        // caller can wait for texts on it.
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        UpgradeCentre.click(UpgradeCentre.findText(root, activity.getString(R.string.upgrade_download_txt)));
        return root;
    }
}
