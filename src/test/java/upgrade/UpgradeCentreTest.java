/*
 * Robolectric tests that drive the upgrade centre through its screens in a large landscape
 * configuration. Most tests stage offered packages with UpgradeCentre.addPackage and installed
 * versions with UpgradeCentre.install, then open the centre from the home tile or directly. They
 * tap views found by their shown text and assert on views, dialogs, fragments or recorded server
 * requests. Since the list loads in the background, several tests wait on the fragment's hasError
 * field as the sign that the check has ended before they go on. AppHost.settle runs after every
 * test.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.upgrade.DownloadFragment;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

import launcher.AppHost;
import shared.core.main.logic.upgrade.vehicle.CarUpgradeHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The upgrade centre: opened from the home tile, its lists filled from the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class UpgradeCentreTest {
    /**
     * Runs after every test, failed ones included, so background work a test started is settled
     * before the next test begins.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /**
     * Finds the tile by its localized label rather than by id, so the test follows what the user
     * sees; the current activity must then be an UpgradeActivity that holds an
     * UpgradeFragmentForPro.
     */
    @Test
    public void homeTileOpensTheUpgradeCentre() throws Exception {
        UpgradeCentre.prepare();
        MainActivity host = AppHost.startMain();
        View root = host.getWindow().getDecorView();
        View tile = UpgradeCentre.findText(root, host.getString(R.string.home_softupdate_text));
        assertNotNull("the upgrade tile is shown", tile);
        UpgradeCentre.click(tile);
        // AppHost.current(host) gives the activity now in front; the cast on the next line relies
        // on this check passing.
        assertTrue(AppHost.current(host) instanceof UpgradeActivity);
        UpgradeFragmentForPro fragment = UpgradeCentre.fragment((UpgradeActivity) AppHost.current(host));
        assertNotNull("the upgrade centre runs", fragment);
    }

    /** The updates the centre finds are counted on the home's tile once the user is back home. */
    @Test
    public void homeTileCountsTheUpdatesFound() throws Exception {
        UpgradeCentre.prepare();
        // One package offered at V10.20 against BENZ installed at V10.10 makes exactly one update,
        // which is the "1" the tile must show.
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        UpgradeCentre.install("BENZ", "V10.10");
        MainActivity host = AppHost.startMain();
        UpgradeCentre.click(UpgradeCentre.findText(host.getWindow().getDecorView(), host.getString(R.string.home_softupdate_text)));
        UpgradeFragmentForPro fragment = UpgradeCentre.fragment((UpgradeActivity) AppHost.current(host));
        // The count is read only after the check has ended, so the tile is checked against a
        // finished result rather than one still loading.
        UpgradeCentre.waitFor("the check to end", () -> fragment.hasError);
        // the title's home button asks the host for the home screen
        AppHost.follow(new android.content.Intent(host, MainActivity.class).putExtra("showHome", true), host);
        HomePageActivityNew home = (HomePageActivityNew) AppHost.current(host);
        // tipNum is the badge on the upgrade tile: visible, and reading 1 for the single BENZ
        // update.
        assertEquals(View.VISIBLE, home.upgradeItem.tipNum.getVisibility());
        assertEquals("1", home.upgradeItem.tipNum.getText().toString());
    }

    /** The upgrade centre made anew (the screen turned) shows its list again. */
    @Test
    public void theUpgradeCentreMadeAnewShowsItsListAgain() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        // setup drives the activity through create, start and resume; recreate then destroys it
        // and builds a new instance as a rotation does, so centre.get() in the second wait returns
        // the new activity's window.
        org.robolectric.android.controller.ActivityController<UpgradeActivity> centre =
                org.robolectric.Robolectric.buildActivity(UpgradeActivity.class).setup();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(centre.get().getWindow().getDecorView(), "Benz") != null);
        centre.recreate();
        UpgradeCentre.waitFor("the list again", () -> UpgradeCentre.findText(centre.get().getWindow().getDecorView(), "Benz") != null);
    }

    /** A new device language resets the update count the vehicle list finds (it is counted anew). */
    @Test
    public void aNewLanguageResetsTheUpdateCount() throws Exception {
        // Locale.setDefault is JVM-wide, so the locale in use before is kept and restored in the
        // finally block; otherwise German would leak into later tests.
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            UpgradeCentre.prepare();
            UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                    + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
            UpgradeCentre.install("BENZ", "V10.10");
            MainActivity host = AppHost.startMain();
            openVehicleList(host); // notes the language
            UpgradeCentre.click(UpgradeCentre.findText(host.getWindow().getDecorView(), host.getString(R.string.home_softupdate_text)));
            UpgradeFragmentForPro fragment = UpgradeCentre.fragment((UpgradeActivity) AppHost.current(host));
            UpgradeCentre.waitFor("the check to end", () -> fragment.hasError);
            // With one update found and the language unchanged, the vehicle list's title resource
            // is the update title.
            assertEquals(R.string.home_item_name_uptate, CarUpgradeHandler.getInstance().getTitleRes(host));
            // The new default locale stands for a new device language; the home is reopened and
            // the vehicle list opened again so it meets the change.
            java.util.Locale.setDefault(java.util.Locale.GERMANY);
            AppHost.follow(new android.content.Intent(host, MainActivity.class).putExtra("showHome", true), host);
            openVehicleList(host);
            // After the change the title falls back to l_title_mine, which shows the count was
            // reset rather than carried over.
            assertEquals(R.string.l_title_mine, CarUpgradeHandler.getInstance().getTitleRes(host));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /**
     * Taps "Local diagnosis" on the home and takes the intent that the tap started, first from the
     * host and, when the host started none, from the activity in front, since either can be the
     * one that starts it. A CarIconActivity is then built from that intent and set up, so its
     * creation code runs.
     */
    private static void openVehicleList(MainActivity host) {
        home.Home.tap(host, "Local diagnosis");
        android.content.Intent started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        if (started == null) {
            started = org.robolectric.Shadows.shadowOf(AppHost.current(host)).getNextStartedActivity();
        }
        org.robolectric.Robolectric.buildActivity(com.renvenix.x431pro.activity.diagnose.CarIconActivity.class, started).setup();
    }

    /** A user who has not logged in declines the login prompt: nothing keeps waiting, the centre can be left. */
    @Test
    public void declinedLoginPromptLeavesNothingWaiting() throws Exception {
        // Unlike most tests, UpgradeCentre.prepare is not called here; the tap on the tile is
        // expected to bring up the login-required prompt.
        MainActivity host = AppHost.startMain();
        UpgradeCentre.click(UpgradeCentre.findText(host.getWindow().getDecorView(), host.getString(R.string.home_softupdate_text)));
        // getLatestDialog returns the dialog shown most recently, which must be the prompt.
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(UpgradeCentre.findText(prompt.getWindow().getDecorView(), host.getString(R.string.widget_login_required)));
        UpgradeCentre.click(UpgradeCentre.findText(prompt.getWindow().getDecorView(), host.getString(R.string.widget_cancel)));
        // Every dialog shown during the test is checked, not only the prompt, so a loading dialog
        // left open behind it would fail the test.
        assertTrue("no dialog stays", ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    /** A signed-in user without a connector is told so; nothing keeps waiting behind the notice. */
    @Test
    public void aUserWithoutAConnectorIsToldAndNothingWaits() throws Exception {
        // a fresh device: no serial left by an earlier test
        org.robolectric.util.ReflectionHelpers.setStaticField(app.core.pro.util.serial.db.SerialDataManager.class, "instance", null);
        home.Home.prepare("", true);
        MainActivity host = AppHost.startMain();
        UpgradeCentre.click(UpgradeCentre.findText(host.getWindow().getDecorView(), host.getString(R.string.home_softupdate_text)));
        // The notice is picked by its text among all shown dialogs, as others may have been shown
        // after it; findFirst().get() throws and fails the test when no dialog has that text.
        android.app.Dialog notice = ShadowDialog.getShownDialogs().stream().filter(dialog -> UpgradeCentre.findText(
                dialog.getWindow().getDecorView(), host.getString(R.string.widget_no_connector)) != null).findFirst().get();
        UpgradeCentre.click(UpgradeCentre.findText(notice.getWindow().getDecorView(), host.getString(R.string.widget_ok)));
        assertTrue("no dialog stays", ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    /** The red edition's automatic software update (on unless turned off on its Other page). */
    @Test
    public void redEditionDownloadsWhatIsUpgradable() throws Exception {
        UpgradeCentre.prepare();
        // flag_red turns on the red edition; its automatic update is on by default, so finding the
        // BENZ update should open a DownloadFragment without a tap.
        AppHost.settings().edit().putBoolean("flag_red", true).commit();
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        UpgradeCentre.install("BENZ", "V10.10");
        MainActivity host = AppHost.startMain();
        UpgradeCentre.click(UpgradeCentre.findText(host.getWindow().getDecorView(), host.getString(R.string.home_softupdate_text)));
        UpgradeActivity activity = (UpgradeActivity) AppHost.current(host);
        // The DownloadFragment is looked up on the framework fragment manager with its class name
        // as tag.
        UpgradeCentre.waitFor("the download", () -> activity.getFragmentManager()
                .findFragmentByTag(DownloadFragment.class.getName()) != null);
        DownloadFragment download = (DownloadFragment) activity.getFragmentManager()
                .findFragmentByTag(DownloadFragment.class.getName());
        // The single upgradable package, BENZ, must be first among the items to download.
        assertEquals("BENZ", download.downloadItems.get(0).softPackageId);
    }

    /** Once the list has loaded, the search box takes the name the user types after tapping it. */
    @Test
    public void theSearchBoxTakesWhatIsTypedOnceTheListHasLoaded() throws Exception {
        UpgradeCentre.prepare();
        // Each id is the upper-cased name under Locale.ROOT, so "Benz" gives BENZ as softId and
        // softPackageId whatever the default locale is.
        for (String name : new String[] {"Benz", "Audi"}) {
            String id = name.toUpperCase(java.util.Locale.ROOT);
            UpgradeCentre.addPackage(id + "_V1.00", "{\"softId\":\"" + id + "\",\"softPackageId\":\"" + id
                    + "\",\"softName\":\"" + name + "\",\"version\":\"V1.00\",\"type\":3}", "Diagnose.ini", "x");
        }
        MainActivity host = AppHost.startMain();
        UpgradeCentre.click(UpgradeCentre.findText(host.getWindow().getDecorView(), host.getString(R.string.home_softupdate_text)));
        UpgradeActivity activity = (UpgradeActivity) AppHost.current(host);
        View root = activity.getWindow().getDecorView();
        // All three must hold: the check has ended and both rows show, so the search runs over a
        // full list.
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.fragment(activity).hasError
                && UpgradeCentre.findText(root, "Benz") != null && UpgradeCentre.findText(root, "Audi") != null);
        android.widget.EditText search = root.findViewById(R.id.edit_search_cars);
        // The tap focuses the box; each key is then sent as a down and an up event, and with no
        // shift held A, U, D type "aud" in lower case.
        UpgradeCentre.click(search);
        for (int key : new int[] {android.view.KeyEvent.KEYCODE_A, android.view.KeyEvent.KEYCODE_U, android.view.KeyEvent.KEYCODE_D}) {
            host.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
            host.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, key));
        }
        assertEquals("aud", search.getText().toString());
        // Filtering is asserted by the Benz row vanishing; it is waited for because the list may
        // update after the text changes.
        UpgradeCentre.waitFor("the filtered list", () -> UpgradeCentre.findText(root, "Benz") == null);
        assertNotNull(UpgradeCentre.findText(root, "Audi"));
    }

    /**
     * AUDI carries a freeUseEndTime that has passed and is not installed; BENZ is installed at
     * V10.10 with V10.20 offered. So the BENZ row shows both versions, and only the AUDI row shows
     * the expired mark.
     */
    @Test
    public void checkForUpdatesListsPackagesWithInstalledVersionsAndMarksExpiredOnes() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        UpgradeCentre.addPackage("AUDI_V3.00", "{\"softId\":\"1002\",\"softPackageId\":\"AUDI\","
                + "\"softName\":\"Audi\",\"version\":\"V3.00\",\"type\":3,\"freeUseEndTime\":\"2020-01-01\"}",
                "Diagnose.ini", "x");
        UpgradeCentre.install("BENZ", "V10.10");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        // AppHost.texts gathers the texts under root; the assertion message prints them when a
        // version is missing.
        List<String> texts = AppHost.texts(root);
        assertTrue("installed and latest version: " + texts, texts.contains("V10.10") && texts.contains("V10.20"));
        UpgradeFragmentForPro fragment = UpgradeCentre.fragment(activity);
        UpgradeCentre.waitFor("the expired package", () -> UpgradeCentre.findText(root, "Audi") != null);
        View audiRow = UpgradeCentre.row(UpgradeCentre.findText(root, "Audi"));
        assertEquals(View.VISIBLE, audiRow.findViewById(R.id.upgrade_soft_expired).getVisibility());
        View benzRow = UpgradeCentre.row(UpgradeCentre.findText(root, "Benz"));
        // assertNotEquals rather than a check for GONE, so the mark may be hidden either as GONE
        // or as INVISIBLE.
        assertNotEquals(View.VISIBLE, benzRow.findViewById(R.id.upgrade_soft_expired).getVisibility());
    }

    @Test
    public void switchingTheSerialReloadsTheListOfTheOtherSerial() throws Exception {
        UpgradeCentre.prepare();
        // A second serial, stored registered, activated and selected for user "1", so the serial
        // drop-down offers it; the test takes it to be the entry at position 1.
        String second = "986990067890";
        app.core.pro.util.serial.SerialItem item = new app.core.pro.util.serial.SerialItem();
        item.serialNo = second;
        item.userId = "1";
        item.registered = true;
        item.activated = true;
        item.selected = true;
        // The serial goes straight into the serialNumberDao of the SerialDataManager that the app
        // reads.
        app.core.pro.util.serial.db.SerialDataManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .daoSession.serialNumberDao.insert(item);
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        UpgradeCentre.install("BENZ", "V10.10");
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the first serial's list", () -> UpgradeCentre.findText(root, "V10.10") != null);
        // the serial choice is taken once the list has loaded (before, it only shows the loading)
        UpgradeCentre.waitFor("the loading's end", () -> UpgradeCentre.fragment(activity).hasError);

        // Opens the serial drop-down; its entries show in the application's latest PopupWindow,
        // whose content view is a ListView.
        UpgradeCentre.click(root.findViewById(R.id.tv_spinner_serialNo));
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow();
        android.widget.ListView serials = (android.widget.ListView) popup.getContentView();
        // Clicks the entry at position 1 with its own adapter view and id 1, as a user tap on the
        // second serial would.
        serials.performItemClick(serials.getAdapter().getView(1, null, serials), 1, 1);
        // Benz present with the installed V10.10 gone shows the list was reloaded for the second
        // serial rather than left as it was.
        UpgradeCentre.waitFor("the second serial's list", () -> UpgradeCentre.findText(root, "Benz") != null
                && UpgradeCentre.findText(root, "V10.10") == null);
        assertNotNull(UpgradeCentre.findText(root, second));
        // One of the request paths the server recorded must be the getIncreaseSoftList query
        // carrying the second serial.
        assertTrue(AppHost.startServer().requests().stream()
                .anyMatch(path -> path.contains("getIncreaseSoftList") && path.contains(second)));
    }

    @Test
    public void anUnreachableServerLeavesTheListEmpty() throws Exception {
        UpgradeCentre.prepare();
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}", "Diagnose.ini", "x");
        // Binding port 0 takes a free port from the system; closing the socket at the end of the
        // try leaves nothing listening there, so connections to it are refused.
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The server_base_url setting points the app at that closed port before the centre opens.
        AppHost.settings().edit().putString("server_base_url", "http://127.0.0.1:" + closedPort).commit();
        UpgradeActivity activity = UpgradeCentre.open();
        UpgradeFragmentForPro fragment = UpgradeCentre.fragment(activity);
        UpgradeCentre.waitFor("the check to end", () -> fragment.hasError);
        View root = activity.getWindow().getDecorView();
        assertEquals(null, UpgradeCentre.findText(root, "Benz"));
        // The header counts the upgradable entries: zero after the check failed, so it reads
        // "Upgradable software(0)".
        assertNotNull(UpgradeCentre.findText(root, "Upgradable software(0)"));
    }

    @Test
    public void softwareExpiringSoonIsReminded() throws Exception {
        UpgradeCentre.prepare();
        // Ten days ahead: 10 × 24 × 3600 × 1000 = 864,000,000 ms added to now. The 10L keeps the
        // product a long, which would fit in an int for ten days but would overflow past about 24
        // days. Locale.US keeps the yyyy-MM-dd digits ASCII.
        String inTenDays = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000));
        UpgradeCentre.addPackage("AUDI_V3.00", "{\"softId\":\"1002\",\"softPackageId\":\"AUDI\",\"softName\":\"Audi\","
                + "\"version\":\"V3.00\",\"type\":3,\"freeUseEndTime\":\"" + inTenDays + "\"}", "Diagnose.ini", "x");
        UpgradeActivity activity = UpgradeCentre.open();
        // the loading of the list may open its dialog after the reminder's
        UpgradeCentre.waitFor("the reminder", () -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && UpgradeCentre.findText(dialog.getWindow().getDecorView(),
                        activity.getString(R.string.will_expired_prompt_new)) != null));
    }

    /** Location off: the centre asks to turn it on; the user does so in the settings, and back in the centre a fix is taken. */
    @Test
    public void locationTurnedOnFromTheAskIsTakenOnReturn() throws Exception {
        UpgradeCentre.prepare();
        // Fine location is granted up front, so the centre reaches its own ask to turn location on
        // rather than a permission request.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.shadows.ShadowLocationManager gps = org.robolectric.Shadows.shadowOf((android.location.LocationManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE));
        // With location off, opening the centre must show the turn_on_gps ask.
        gps.setLocationEnabled(false);
        MainActivity host = AppHost.startMain();
        UpgradeCentre.click(UpgradeCentre.findText(host.getWindow().getDecorView(), host.getString(R.string.home_softupdate_text)));
        UpgradeActivity upgrade = (UpgradeActivity) AppHost.current(host);
        android.app.Dialog ask = ShadowDialog.getShownDialogs().stream().filter(dialog -> UpgradeCentre.findText(
                dialog.getWindow().getDecorView(), host.getString(R.string.turn_on_gps)) != null).findFirst().get();
        // The OK on the ask stands for the user agreeing to go to the settings.
        UpgradeCentre.click(UpgradeCentre.findText(ask.getWindow().getDecorView(), host.getString(android.R.string.ok)));
        // the user turns location on in the system's settings and comes back
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming through Instrumentation runs the activity's own onPause and
        // onResume, as leaving for the settings and coming back would; location is switched on in
        // between.
        system.callActivityOnPause(upgrade);
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        system.callActivityOnResume(upgrade);
        // A GPS fix at latitude 22.53 and longitude 113.93, delivered through the shadow of the
        // location manager that the centre itself obtains.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.53);
        fix.setLongitude(113.93);
        // the centre's own location service
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) upgrade.getSystemService(
                android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        // getGpsResult is null until a fix has arrived; the latitude is then compared within 1e-6.
        UpgradeCentre.waitFor("the fix", () -> upgrade.getGpsResult() != null);
        assertEquals(22.53, upgrade.getGpsResult().getLat(), 1e-6);
    }
}
