/*
 * Robolectric tests, on a landscape xlarge tablet configuration, of the vehicle-choice screen
 * CarIconActivity in several editions. Each test writes edition flags into the AppHost settings
 * and reloads them with GDApplication.loadFlags. It puts package folders into the server
 * replacement's directory (serverPackage), writes installed versions to disk and to
 * DiagnoseDatabase (install), then opens the page from a home tile (openFromHome) or from the
 * battery action. shown waits for VehicleChoice's loads before it returns the fragment, whose
 * pages the tests take from pageViews or cachedPageViews by the integer keys the fragment uses.
 * waitFor idles the main looper for up to 20 s, because server answers and some filters arrive
 * from other threads. @Before drops singletons left by earlier tests, and @After settles the host.
 */
package app.diagnose.caricon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetForHD;
import com.renvenix.x431pro.activity.login.LoginActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.adas.diag.AppConfig;
import app.adas.diag.model.CarIcon;
import app.core.base.prefs.PrefsHelper;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.diagnose.link.Diagnosis;
import app.suite.pro.diagnose.connect.ConnectionManager;
import caricon.VehicleChoice;
import core.framework.app.module.user.model.UserInfo;
import home.Home;
import home.presenter.HomePagePresenter;
import launcher.AppHost;
import upgrade.UpgradeCentre;

/** The vehicle-choice pages of the reset functions, the heavy-duty traditional menus and the battery test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class VehiclePagesTest {
    /** A fresh device: no software records, serials, connector page, chosen page or recent tap of an earlier test. */
    @Before
    public void freshDevice() {
        // Nulling these static instance fields drops the database, serial, connection and icon
        // singletons an earlier test built, so records and a connected link don't carry over.
        ReflectionHelpers.setStaticField(DiagnoseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(app.core.pro.util.serial.db.SerialDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ConnectionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(app.caricon.CarIconLoader.class, "instance", null);
        // With Integer.MIN_VALUE as the last click id, no real view id matches, so the first tap
        // of this test is never taken as a quick repeat of one from an earlier test.
        ReflectionHelpers.setStaticField(app.adas.diag.AppUtils.class, "lastClickId", Integer.MIN_VALUE);
    }

    @After
    public void endBackgroundWork() throws Exception {
        // Runs after every test, before the next @Before clears the singletons that background
        // work may still use.
        AppHost.settle();
    }

    @Test
    public void resetFunctionsListTheInstalledResetSoftwareAndOpenOne() throws Exception {
        Home.prepare(Home.SERIAL, true);
        install("RESETOIL");
        // BENZ is installed as well, but the grid count of 1 expects the reset page to list only
        // the reset software RESETOIL.
        install("BENZ");
        CarIconActivity page = openFromHome("Reset functions");
        CarIconFragmentForReset reset = (CarIconFragmentForReset) shown(page);
        assertEquals(1, reset.gridView.getCount());
        GridView grid = reset.gridView;
        // Position 0 and id 0; the grid itself stands in for the clicked cell view.
        grid.performItemClick(grid, 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        // Keeping only the part after the last dot makes the check hold whatever package
        // DiagnoseActivity lives in.
        assertEquals("DiagnoseActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The chosen software reaches the diagnosis inside the "select_version" bundle, under
        // softpackageid.
        assertEquals("RESETOIL", next.getBundleExtra("select_version").getString("softpackageid"));
    }

    @Test
    public void theRedEditionsResetPageShowsTheResetSoftwareAndOpensOne() throws Exception {
        Home.prepare(Home.SERIAL, true);
        redResetSoftware();
        CarIconActivity page = openFromHome("Local diagnosis");
        CarIconFragmentForAll all = (CarIconFragmentForAll) shown(page);
        // pageViews fills in while the loads run, so the test waits for the page under key 2048
        // before tapping the Reset tab that shows it.
        waitFor(() -> all.pageViews != null && all.pageViews.get(2048) != null);
        Home.tap(page.getWindow().getDecorView(), "Reset");
        // each load of the lists builds the page anew
        waitFor(() -> Home.find(all.pageViews.get(2048), "RESETTPMS") != null);
        // The view is read again after the wait, because each load replaces the page object held
        // under 2048.
        View reset = all.pageViews.get(2048);
        // the oil reset has its own row, the other reset software the grid below it
        assertEquals(Arrays.asList("SERVICE RESET", "RESETTPMS"), AppHost.texts(reset));
        Home.tap(reset, "RESETTPMS");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("RESETTPMS", next.getBundleExtra("select_version").getString("softpackageid"));
    }

    @Test
    public void theRedHeavyDutyEditionsResetPageShowsTheResetSoftware() throws Exception {
        Home.prepare(Home.SERIAL, true);
        heavyDutyPro();
        redResetSoftware();
        CarIconActivity page = openFromHome("Local diagnosis");
        CarIconFragmentForHDPRO hd = (CarIconFragmentForHDPRO) shown(page);
        waitFor(() -> hd.pageViews != null && hd.pageViews.get(2048) != null);
        // The heavy-duty fragment is moved by pager index instead of a tab tap; indexOfKey turns
        // key 2048 into that index.
        hd.viewPager.setCurrentItem(hd.pageViews.indexOfKey(2048));
        // each load of the lists builds the page anew
        waitFor(() -> Home.find(hd.pageViews.get(2048), "RESETTPMS") != null);
        assertEquals(Arrays.asList("SERVICE RESET", "RESETTPMS"), AppHost.texts(hd.pageViews.get(2048)));
    }

    @Test
    public void theHeavyDutyHomeShowsTheServersResetFunctions() throws Exception {
        Home.prepare(Home.SERIAL, true);
        heavyDutyPro();
        serverPackage("RESETOIL_V1.00", "{\"softId\":\"77\",\"softPackageId\":\"RESETOIL\",\"softName\":\"Oil reset\",\"version\":\"V1.00\",\"type\":3}");
        // Two server packages, yet the wait expects resetList to hold exactly one entry, the oil
        // reset, so BENZ is left out.
        serverPackage("BENZ_V10.20", "{\"softId\":\"78\",\"softPackageId\":\"BENZ\",\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3}");
        CarIconActivity page = openFromHome("Reset functions");
        View root = page.getWindow().getDecorView();
        CarIconFragmentForResetForHD reset = (CarIconFragmentForResetForHD) shown(page);
        waitFor(() -> reset.resetList.size() == 1 && Home.find(root, "Oil reset") != null);
        Home.tap(root, "Oil reset");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertNotNull("the function's page opens", web);
        // The function opens as a web page: the url ends with the reset path and the package id,
        // and the title is the package's softName.
        assertTrue(web.getStringExtra("url").endsWith("/reset/page?softPackageId=RESETOIL"));
        assertEquals("Oil reset", web.getStringExtra("title"));
    }

    @Test
    public void heavyDutyTraditionalDiagnosisShowsTheServersMenus() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // The heavy-duty-only flag is written before heavyDutyPro, whose loadFlags call then reads
        // both settings together.
        AppHost.settings().edit().putBoolean("flag_heavyDutyOnly", true).commit();
        heavyDutyPro();
        // Three softs sit under the Trucks menu, split between the Europe and America sub-menus;
        // CAT sits under Engines with no sub-menu; only VOLVO_TRUCK is installed.
        serverPackage("HD1_V1", hdSoft("92", "VOLVO_TRUCK", "Volvo trucks", "Trucks", "Europe"));
        serverPackage("HD2_V1", hdSoft("91", "HD_DEMO", "HD demo", "Trucks", "Europe"));
        serverPackage("HD3_V1", hdSoft("93", "CAT", "Caterpillar", "Engines", null));
        serverPackage("HD4_V1", hdSoft("94", "MACK", "Mack", "Trucks", "America"));
        install("VOLVO_TRUCK");
        CarIconActivity page = openFromHome("Local diagnosis");
        CarIconFragmentForHDPRO hd = (CarIconFragmentForHDPRO) shown(page);
        // The first wait needs both the page and the Engines menu button, since the menus come
        // from the server's answer.
        waitFor(() -> hd.pageViews.get(1024) != null && Home.find(hd.pageViews.get(1024), "Engines") != null);
        hd.viewPager.setCurrentItem(hd.pageViews.indexOfKey(1024));
        View menus = hd.pageViews.get(1024);
        waitFor(() -> Home.find(menus, "Caterpillar") != null);
        // The assertion fixes the order: both menus, then Trucks' sub-menus, then Europe's softs,
        // then Caterpillar from Engines.
        assertEquals(Arrays.asList("Trucks", "Engines", "Europe", "America", "HD demo", "Volvo trucks", "Caterpillar"),
                AppHost.texts(menus));
        Home.tap(menus, "America");
        waitFor(() -> Home.find(menus, "Mack") != null);
        // Tapping America shows Mack and removes Europe's softs from the page.
        assertNull("the second menu's softs replace the first's", Home.find(menus, "Volvo trucks"));
        Home.tap(menus, "Europe");
        waitFor(() -> Home.find(menus, "Volvo trucks") != null);
        // the search box filters the menu's softs (and the delayed search keeps them)
        hd.searchEditText.setText("demo");
        // Typing filters at once: "demo" keeps "HD demo" and hides "Volvo trucks".
        waitFor(() -> Home.find(menus, "Volvo trucks") == null && Home.find(menus, "HD demo") != null);
        // Advancing the looper clock by 1100 ms runs the delayed search; its filter then runs on
        // another thread, hence the sleep and the second idle before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        Thread.sleep(300); // the delayed search filters on a thread of its own
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Home.find(menus, "HD demo"));
        // An empty box, after the same delayed search, brings back all of Europe's softs.
        hd.searchEditText.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        waitFor(() -> Home.find(menus, "Volvo trucks") != null);

        // VOLVO_TRUCK is installed, so the tap starts a diagnosis.
        Home.tap(menus, "Volvo trucks");
        Intent diagnosis = shadowOf(page).getNextStartedActivity();
        assertEquals("DiagnoseActivity", diagnosis.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("VOLVO_TRUCK", diagnosis.getBundleExtra("select_version").getString("softpackageid"));
        // The expected virtualId is softId 92 written as four hex digits (92 = 0x5C).
        assertEquals("0x005C", diagnosis.getBundleExtra("select_version").getString("virtualId"));

        Home.tap(menus, "Caterpillar");
        // CAT has no installed version, so the tap starts nothing and shows a download prompt that
        // names the soft.
        assertNull("not installed: no diagnosis", shadowOf(page).getNextStartedActivity());
        assertNotNull("the download prompt", Home.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getString(R.string.vinscan_download_tip, "Caterpillar")));
        // its "Go to upgrade center" shows the upgrade centre in the host and brings the host before the page
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.go_upgradeCenter));
        // host is the MainActivity kept by openFromHome; AppHost.current is polled until the host
        // shows the upgrade centre.
        waitFor(() -> AppHost.current(host) instanceof UpgradeActivity);
        // The application's next started activity is MainActivity, the call that brings the host
        // in front of the vehicle page.
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeavyDutyClassButtonsFilterTheHeavyDutyPage() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // a heavy-duty build (its home without the traditional menus)
        AppHost.settings().edit().putBoolean("flag_heavyDutyOnly", true).putString("heavydutySerialNo", Home.SERIAL).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        // two heavy-duty softwares of two classes, offered in the upgrade centre and installed
        serverPackage("SCANIA_V1", offered("201", "SCANIA", "HEAVYDUTY", "CLA_TRUCK"));
        serverPackage("KOMATSU_V1", offered("202", "KOMATSU", "HEAVYDUTY", "CLA_MECHANICS"));
        // The soft list is fetched before install, so both softs are offered as well as present on
        // disk.
        fetchSoftList();
        install("SCANIA");
        install("KOMATSU");
        CarIconActivity page = openFromHome("Local diagnosis");
        CarIconFragmentForHDPRO hd = (CarIconFragmentForHDPRO) shown(page);
        View heavyDuty = hd.pageViews.get(1024);
        GridView grid = (GridView) heavyDuty.findViewById(R.id.gridview);
        // The grid fills after the loads, so the test waits for both cells before filtering.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The truck class button keeps only the CLA_TRUCK soft, SCANIA; the all button restores
        // both.
        Home.tap(heavyDuty, page.getString(R.string.hd_class_truck));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("SCANIA", ((CarIcon) grid.getAdapter().getItem(0)).softPackageId);
        Home.tap(heavyDuty, page.getString(R.string.hd_class_all));
        assertEquals(2, grid.getAdapter().getCount());
        // the search box filters the heavy-duty grid; emptied, it shows all again
        hd.viewPager.setCurrentItem(hd.pageViews.indexOfKey(1024));
        // The lowercase "koma" is expected to keep KOMATSU and drop SCANIA, so the filter's match
        // ignores case.
        hd.searchEditText.setText("koma");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("KOMATSU", ((CarIcon) grid.getAdapter().getItem(0)).softPackageId);
        hd.searchEditText.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        waitFor(() -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void aHeavyDutySoftwareDeletedByALongPressClosesTheWaitAndNoLongerOpens() throws Exception {
        Home.prepare(Home.SERIAL, true);
        AppHost.settings().edit().putBoolean("flag_heavyDutyOnly", true).putString("heavydutySerialNo", Home.SERIAL).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        serverPackage("KOMATSU_V1", offered("202", "KOMATSU", "HEAVYDUTY", "CLA_MECHANICS"));
        fetchSoftList();
        install("KOMATSU");
        CarIconActivity page = openFromHome("Local diagnosis");
        CarIconFragmentForHDPRO hd = (CarIconFragmentForHDPRO) shown(page);
        hd.viewPager.setCurrentItem(hd.pageViews.indexOfKey(1024));
        GridView grid = (GridView) hd.pageViews.get(1024).findViewById(R.id.gridview);
        // getChildCount counts laid-out cells, and the long press below needs getChildAt(0) to
        // exist.
        waitFor(() -> grid.getChildCount() == 1);
        // Calls the long-press listener directly, as a long press on the first cell would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // OK confirms the deletion, which shows a wait dialog while the pages are rebuilt.
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // the deleting wait closes once the pages are rebuilt
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The database no longer holds KOMATSU for the serial once the wait has closed.
        assertFalse(DiagnoseDatabase.getInstance(page).hasSoft(Home.SERIAL, "KOMATSU"));
        Home.tap(hd.pageViews.get(1024), "KOMATSU");
        // The cell that is still shown starts no diagnosis; a dialog reports the soft as missing
        // instead.
        assertNull("deleted: no diagnosis", shadowOf(page).getNextStartedActivity());
        assertNotNull(Home.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getString(R.string.utils_soft_missing, "KOMATSU")));
    }

    @Test
    public void theHeavyDutyVinPagesScanCodeOpensTheScanner() throws Exception {
        Home.prepare(Home.SERIAL, true);
        heavyDutyPro();
        // The car connector serial and the ilinkHb1100 text flag are written before loadFlags,
        // which then reads them.
        AppHost.settings().edit().putString("carSerialNo", Home.SERIAL).putString("text_ilinkHb1100", "true").commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        CarIconActivity page = openFromHome("Local diagnosis");
        CarIconFragmentForHDPRO hd = (CarIconFragmentForHDPRO) shown(page);
        // Key 1 is the page that holds the "Scan code" entry.
        hd.viewPager.setCurrentItem(hd.pageViews.indexOfKey(1));
        Home.tap(hd.pageViews.get(1), "Scan code");
        // the code scanner opens for its result (17), whatever else the page started meanwhile
        List<Integer> requests = new ArrayList<>();
        // Drains every intent started for a result, since the page may have started others first;
        // the loop stops when the queue returns null.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started;
                (started = shadowOf(page).getNextStartedActivityForResult()) != null; ) {
            requests.add(started.requestCode);
        }
        // The list is the assertion's message, so a failure shows which request codes were
        // started.
        assertTrue(requests.toString(), requests.contains(17));
    }

    @Test
    public void theBatteryPagesSearchBoxFiltersTheBatterySoftware() throws Exception {
        offerBatterySoftware();
        install("BMS_EV");
        AppHost.startMain();
        // The battery test is opened through the home presenter's action rather than through a
        // tile tap.
        HomePagePresenter.dispatchAction(HomePagePresenter.instance, R.string.batteryTest);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CarIconActivity page = Robolectric.buildActivity(CarIconActivity.class, next).setup().get();
        CarIconFragmentForBms bms = (CarIconFragmentForBms) shown(page);
        // Key 2 is the page that lists all battery software.
        GridView all = (GridView) bms.cachedPageViews.get(2).findViewById(R.id.gridview);
        waitFor(() -> all.getAdapter().getCount() == 1);
        // typed into the search box the page shows: a name no battery software has, then its own
        android.widget.EditText box = page.getWindow().getDecorView().findViewById(R.id.edit_search_cars);
        // "box" occurs in no battery software's name, so the all grid should empty; "ev" then
        // matches BMS_EV again.
        box.setText("box");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        waitFor(() -> all.getAdapter().getCount() == 0);
        box.setText("ev");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        waitFor(() -> all.getAdapter().getCount() == 1);
        assertEquals("BMS_EV", ((CarIcon) all.getAdapter().getItem(0)).softPackageId);
    }

    /** The package.json of a vehicle software of an area and a vehicle type (heavy-duty class or battery type). */
    private static String offered(String softId, String softPackageId, String area, String vehicleType) {
        // Values are pasted into the JSON without escaping, so they must not contain quotes or
        // backslashes; softName repeats softPackageId and the version is always V1.00.
        return "{\"softId\":\"" + softId + "\",\"softPackageId\":\"" + softPackageId + "\",\"softName\":\"" + softPackageId
                + "\",\"version\":\"V1.00\",\"type\":3,\"softApplicableArea\":\"" + area
                + "\",\"diagVehicleType\":\"" + vehicleType + "\"}";
    }

    @Test
    public void theBatteryEntryOpensTheBatteryTestPages() throws Exception {
        offerBatterySoftware();
        install("BMS_EV");
        // BENZ is installed too, but the all grid below should hold only BMS_EV, the software of
        // area BMS.
        install("BENZ");
        AppHost.startMain();
        HomePagePresenter.dispatchAction(HomePagePresenter.instance, R.string.batteryTest);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The extra carries BMS, the same area that offerBatterySoftware gives BMS_EV.
        assertEquals("BMS", next.getStringExtra("package_area_id"));
        CarIconActivity page = Robolectric.buildActivity(CarIconActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CarIconFragmentForBms bms = (CarIconFragmentForBms) shown(page);
        // all, passenger car, commercial vehicle and battery box
        for (int key : new int[] {2, 67108864, 134217728, 268435456}) {
            assertTrue("page " + key, bms.cachedPageViews.indexOfKey(key) >= 0);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bms.pagerAdapter.getCount(); i++) {
            titles.add(String.valueOf(bms.pagerAdapter.getPageTitle(i)));
        }
        // The pager shows five titles, with the certificate QR page first, while only the four
        // keys above are checked in cachedPageViews.
        assertEquals(Arrays.asList("Certificate QR", "All", "Passenger car", "Commercial vehicle", "Battery box"), titles);
        GridView all = (GridView) bms.cachedPageViews.get(2).findViewById(R.id.gridview);
        assertEquals(1, all.getAdapter().getCount());
        assertEquals("BMS_EV", ((CarIcon) all.getAdapter().getItem(0)).softPackageId);
        // BMS_EV has type PASSENGER_CAR, so the passenger car page shows one cell and the battery
        // box page none.
        assertEquals(1, ((GridView) bms.cachedPageViews.get(67108864).findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(0, ((GridView) bms.cachedPageViews.get(268435456).findViewById(R.id.gridview)).getAdapter().getCount());
        // The wait for a laid-out child comes before the click, because performItemClick is given
        // getChildAt(0).
        waitFor(() -> all.getChildCount() == 1);
        // the page's loading closes once the pages show
        waitFor(() -> bms.loadingDialog == null || !bms.loadingDialog.isShowing());
        all.performItemClick(all.getChildAt(0), 0, 0);
        Intent diagnosis = shadowOf(page).getNextStartedActivity();
        assertEquals("DiagnoseActivity", diagnosis.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("BMS_EV", diagnosis.getBundleExtra("select_version").getString("softpackageid"));
    }

    @Test
    public void aSignInWhileTheBatteryPagesShowAsksTheProductCategory() throws Exception {
        offerBatterySoftware();
        install("BMS_EV");
        // The server folder gets products/<serial>.properties with pdt_category=1; the wait below
        // expects that value in the settings under "pdt_category" plus the serial.
        File products = new File(AppHost.startServer().packagesDir(), "products");
        products.mkdirs();
        Files.write(new File(products, Home.SERIAL + ".properties").toPath(), "pdt_category=1".getBytes(StandardCharsets.UTF_8));
        // an edition whose vehicle choice follows the sign-in
        AppHost.settings().edit().putString("text_loginEnabled", "true").commit();
        // Reloading the flags makes the login-enabled setting take effect before the host starts.
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        AppHost.startMain();
        HomePagePresenter.dispatchAction(HomePagePresenter.instance, R.string.batteryTest);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CarIconActivity page = Robolectric.buildActivity(CarIconActivity.class, next).setup().get();
        Fragment battery = shown(page);
        assertTrue(battery instanceof CarIconFragmentForBms);
        // the user signs in while the battery pages show
        Home.serverFile("users/8201.json", "{\"user_name\":\"bat82\",\"password\":\"batpass123\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login's inputs are private fields, so reflection sets their text.
        ReflectionHelpers.<android.widget.EditText>getField(login, "userNameInput").setText("bat82");
        ReflectionHelpers.<android.widget.EditText>getField(login, "passwordInput").setText("batpass123");
        Home.tap(login.getWindow().getDecorView(), "Log in");
        // The category arrives with a server answer, so the settings are polled rather than read
        // once.
        waitFor(() -> "1".equals(AppHost.settings().getString("pdt_category" + Home.SERIAL, null)));
        // the wait of the request closes with its answer
        waitFor(() -> !((CarIconFragmentForBms) battery).loadingDialog.isShowing());
    }

    @Test
    public void theBatteryEntryWithoutItsSoftwareOffersTheDownloadOfAnOfferedOne() throws Exception {
        offerBatterySoftware();
        MainActivity host = AppHost.startMain();
        HomePagePresenter.dispatchAction(HomePagePresenter.instance, R.string.batteryTest);
        // Without an installed battery soft, the action is expected to open UpgradeActivity in the
        // host.
        assertEquals("UpgradeActivity", Home.opened(host));
    }

    @Test
    public void theConnectorPageConnectsTheSelectedConnector() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // The connector is selected for the serial before the edition flags are written.
        Diagnosis.selectConnector(Home.SERIAL, true);
        // a heavy-duty build on a link with the connector and OBD pin pages; the connector on the serial port
        AppHost.settings().edit().putBoolean("flag_heavyDutyOnly", true).putBoolean("flag_diagLiteEnabled", true)
                .putString("text_pre1100IlinkHb", "true").putString("text_pre1100TcdiHb", "true")
                .putBoolean("link_mode_serialport_switch", true)
                .putString("carSerialNo", Home.SERIAL).putString("heavydutySerialNo", Home.SERIAL).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        CarIconActivity page = openFromHome("Local diagnosis");
        CarIconFragmentForHDPRO hd = (CarIconFragmentForHDPRO) shown(page);
        // The page under key 16777216 is the one that carries the pin scan button.
        assertNotNull("the OBD pin page", Home.find(hd.pageViews.get(16777216), page.getString(R.string.obd_pin_scan)));
        hd.viewPager.setCurrentItem(hd.pageViews.indexOfKey(32768));
        View connector = hd.pageViews.get(32768);
        // The connector page first shows that nothing is connected; the tap on connect should then
        // report the serial as connected.
        waitFor(() -> Home.find(connector, page.getString(R.string.connection_page_not_connected)) != null);
        Home.tap(connector, page.getString(R.string.connection_page_connect));
        waitFor(() -> Home.find(connector, page.getString(R.string.connection_page_connected, Home.SERIAL)) != null);

        // the OBD pin page scans pins 6 and 14: the connector answers each with its line (CAN high, CAN low)
        View pins = hd.pageViews.get(16777216);
        hd.viewPager.setCurrentItem(hd.pageViews.indexOfKey(16777216));
        // The pin buttons are found by their text "6" and "14" and clicked directly to select both
        // pins.
        Home.find(pins, "6").performClick();
        Home.find(pins, "14").performClick();
        Home.tap(pins, page.getString(R.string.obd_pin_scan));
        waitFor(() -> Home.find(pins, page.getString(R.string.obd_pin_result, "00 00 07 02 00 02 06 03 0E 04")) != null);
    }

    @Test
    public void theProductCategoryHidesTheObdVinEntryOfABatteryTester() throws Exception {
        // The same product file as in the battery sign-in test, here with the heavy-duty pro
        // edition.
        Home.prepare(Home.SERIAL, true);
        heavyDutyPro();
        File products = new File(AppHost.startServer().packagesDir(), "products");
        products.mkdirs();
        Files.write(new File(products, Home.SERIAL + ".properties").toPath(), "pdt_category=1".getBytes(StandardCharsets.UTF_8));
        AppHost.settings().edit().putString("carSerialNo", Home.SERIAL).putString("text_loginFlag", "true")
                .putString("text_ilinkHb1100", "true").commit();
        // the signed-in user as the sign-in keeps it
        UserInfo user = new UserInfo();
        // Only the user id is set; it is serialized under the UserInfo class name, as the sign-in
        // stores it.
        user.setUser_id("1001");
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString(UserInfo.class.getName(), prefs.serializeObject(user));
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        CarIconActivity page = openFromHome("Local diagnosis");
        CarIconFragmentForHDPRO hd = (CarIconFragmentForHDPRO) shown(page);
        View obdEntry = hd.pageViews.get(1).findViewById(R.id.img_vinscan_obd);
        // The OBD VIN entry shows before the category is known.
        assertEquals(View.VISIBLE, obdEntry.getVisibility());
        // A "login" broadcast makes the page fetch the product category, after which the OBD entry
        // is expected to hide.
        page.sendBroadcast(new Intent("login"));
        waitFor(() -> obdEntry.getVisibility() == View.GONE);
        assertEquals("1", AppHost.settings().getString("pdt_category" + Home.SERIAL, null));
    }

    private static String hdSoft(String softId, String softPackageId, String name, String menu, String subMenu) {
        // A null subMenu leaves out the hdSubMenu key altogether, as for CAT; the values are
        // pasted in without escaping.
        return "{\"softId\":\"" + softId + "\",\"softPackageId\":\"" + softPackageId + "\",\"softName\":\"" + name
                + "\",\"version\":\"V1.00\",\"type\":3,\"hdMenu\":\"" + menu + "\""
                + (subMenu == null ? "" : ",\"hdSubMenu\":\"" + subMenu + "\"") + "}";
    }

    /** The user's connector registered and selected, its software list fetched in the upgrade centre. */
    /** A fresh device signed in, the upgrade centre offering BMS_EV, a passenger car's battery software. */
    private static void offerBatterySoftware() throws Exception {
        Home.prepare(Home.SERIAL, true);
        // BMS_EV is offered with area BMS and type PASSENGER_CAR, then fetched into the upgrade
        // centre.
        serverPackage("BMS_EV_V1", offered("301", "BMS_EV", "BMS", "PASSENGER_CAR"));
        fetchSoftList();
    }

    private static void fetchSoftList() throws Exception {
        // The serial is registered and set as the car connector before the list is fetched for it.
        AppHost.registerSerial(Home.SERIAL);
        AppHost.settings().edit().putString("carSerialNo", Home.SERIAL).commit();
        UpgradeCentre.fetchSoftList(Home.SERIAL);
    }

    /** The heavy-duty pro edition with its home in the traditional layout and its heavy-duty connector. */
    private static void heavyDutyPro() {
        AppHost.settings().edit().putBoolean("flag_hdProMode", true)
                .putString("heavydutySerialNo", Home.SERIAL).commit();
        // Reloads the application flags from the settings just written.
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
    }

    /** The red edition of the tablet, with its reset page in the vehicle choice, and two reset softwares installed. */
    private static void redResetSoftware() throws Exception {
        // The red, reset-page and pad flags are set together with the car connector serial; the
        // two installs then put RESETOIL and RESETTPMS on the reset page.
        AppHost.settings().edit().putBoolean("flag_red", true).putBoolean("flag_reset_page", true)
                .putBoolean("flag_pad_version", true).putString("carSerialNo", Home.SERIAL).commit();
        install("RESETOIL");
        install("RESETTPMS");
    }

    /** The host of the last openFromHome. */
    private static MainActivity host;

    /** The home screen, a tap on its tile and the vehicle choice it starts. */
    private static CarIconActivity openFromHome(String tile) throws Exception {
        // The host is kept in the static field, so a test can later check which screen it shows.
        host = AppHost.startMain();
        Home.tap(host, tile);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap must have started CarIconActivity; the page is then built from that same intent,
        // so its extras reach the page.
        assertEquals(CarIconActivity.class.getName(), next.getComponent().getClassName());
        CarIconActivity page = Robolectric.buildActivity(CarIconActivity.class, next).setup().get();
        // Idling runs what setup posted to the main looper before the caller looks at the page.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The page's fragment, once the loads its opening started have ended (each load builds the pages anew). */
    private static Fragment shown(CarIconActivity page) throws InterruptedException {
        // Waiting for the loads first ensures the fragment read next belongs to the final build;
        // the page holds a single fragment, at index 0.
        VehicleChoice.awaitLoads();
        return page.getFragmentManager().getFragments().get(0);
    }

    /** A software version as the upgrade leaves it once installed. */
    static void install(String softPackageId) throws Exception {
        // The path is derived from the serial, the package id and "V1.00"; an "EN" file holding
        // the version text stands in the folder, and the database then records that path.
        String path = new AppConfig(RuntimeEnvironment.getApplication()).getVersionPath(Home.SERIAL, softPackageId, "V1.00");
        new File(path).mkdirs();
        Files.write(new File(path, "EN").toPath(), "V1.00".getBytes(StandardCharsets.UTF_8));
        DiagnoseDatabase.getInstance(RuntimeEnvironment.getApplication()).saveVersionPath(Home.SERIAL, softPackageId, path, null);
    }

    /** A package version in the server replacement's folder: its package.json and package file. */
    static void serverPackage(String folder, String json) throws Exception {
        // startServer returns the server replacement, whose packages directory holds one folder
        // per package version; the zip is named after the folder and is left empty.
        File dir = new File(AppHost.startServer().packagesDir(), folder);
        dir.mkdirs();
        Files.write(new File(dir, "package.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        new FileOutputStream(new File(dir, folder + ".zip")).close();
    }

    /** Runs the main looper until the condition holds (server answers), 20 s at most on a busy machine. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each idle, sleeping 20 ms between rounds; the final
        // assertTrue checks the condition once more, so a success on the last round still passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
