/*
 * Robolectric tests of the vehicle choice reached from the home screen: its tabs and tiles, the
 * search box, taps that start a diagnosis or are refused, and the screens it links to. Most tests
 * use VehicleChoice to reset the device, install software folders with their database records and
 * open the choice through "Local diagnosis". They then tap by visible text and read the page shown
 * in the pager. Edition and mode switches are set as stored flags, and sometimes reloaded with
 * GDApplication.loadFlags, or as static fields reset in finally blocks. Activities that are
 * started are only recorded, so tests rebuild them from the captured intents.
 */
package caricon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnosticSoftwareClearActivity;
import com.renvenix.x431pro.activity.mine.MineActivity;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.login.LoginActivity;

import app.core.pro.widget.dialog.MessageDialog;
import home.Home;
import home.presenter.HomePagePresenter;
import launcher.AppHost;
import upgrade.UpgradeCentre;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Choosing a vehicle from the home screen's "Local diagnosis", with softwares installed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class VehicleChoiceTest {
    /**
     * Runs after every test so that AppHost.settle handles background work a test left before the
     * next one starts.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /**
     * Installs BENZ, BMW and TOYOTA, each at V10.10, on a freshly prepared device and opens the
     * choice.
     */
    private static CarIconActivity openWithBrands() throws Exception {
        return VehicleChoice.openWith("BENZ", "BMW", "TOYOTA");
    }

    @Test
    public void theTabsAreNamedAndTheBrandsShowTheirNames() throws Exception {
        CarIconActivity activity = openWithBrands();
        List<String> texts = AppHost.texts(VehicleChoice.root(activity).findViewById(R.id.tabs_caricon_area));
        // containsAll checks the tab names but not their order.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Reports", "Certificate QR", "All", "Commonly used", "USA", "Europe", "Asia", "China")));
        Home.tap(VehicleChoice.root(activity), "All");
        // The tiles of the All tab are compared in order, so the page must list the brands as
        // BENZ, BMW, TOYOTA.
        assertEquals(Arrays.asList("BENZ", "BMW", "TOYOTA"), VehicleChoice.shownPage(activity));
        // The page's loading dialog must be closed once the icons are shown.
        assertFalse("the loading dialog is closed", VehicleChoice.page(activity).loadingDialog.isShowing());
    }

    @Test
    public void aVehicleChoiceClosedInTheHostIsNotRefreshedWhenTheTabletTurns() throws Exception {
        VehicleChoice.prepare();
        VehicleChoice.install("BENZ", "V10.10");
        MainActivity host = AppHost.startMain();
        // The choice is opened inside the host and closed there before the configuration change,
        // so the turn must not bring it back: the host stays on the home page.
        host.navigateTo(CarIconActivity.class, null);
        VehicleChoice.settle();
        host.finishActivity(CarIconActivity.class);
        Configuration turned = new Configuration(host.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The portrait configuration is dispatched through the decor view rather than by
        // recreating the activity.
        host.getWindow().getDecorView().dispatchConfigurationChanged(turned);
        assertEquals(HomePageActivityNew.class, host.getCurrentScreen());
    }

    @Test
    public void aSoftwareInstalledFromTheUpgradeCentreIsListedUnderItsArea() throws Exception {
        VehicleChoice.prepare();
        // The package declares softApplicableArea EUROPE, which decides the tab it appears under.
        UpgradeCentre.addPackage("PEUGEOT_V10.20", "{\"softId\":\"1101\",\"softPackageId\":\"PEUGEOT\",\"softName\":\"Peugeot\","
                + "\"version\":\"V10.20\",\"type\":3,\"softApplicableArea\":\"EUROPE\"}", "Diagnose.ini", "menu");
        UpgradeCentre.fetchSoftList(VehicleChoice.SERIAL);
        // the download screen records the unzipped software (its licence comes from the maker)
        VehicleChoice.install("PEUGEOT", "V10.20");
        CarIconActivity activity = VehicleChoice.open();
        // Only the Europe tab is checked, and PEUGEOT must be its only tile.
        Home.tap(VehicleChoice.root(activity), "Europe");
        assertEquals(Arrays.asList("PEUGEOT"), VehicleChoice.shownPage(activity));
    }

    /**
     * Throttle edition with a car connector only: a heavy-duty vehicle of the built-in list tells that it needs a
     * heavy-duty connector; its links open the distributors' and the product information pages.
     */
    @Test
    public void aHeavyDutyVehicleWithoutItsConnectorLinksToDistributorsAndProductInfo() throws Exception {
        VehicleChoice.prepare();
        // Four edition flags are set together and then reloaded, so the vehicle choice opens as
        // the throttle edition with heavy-duty vehicles only.
        AppHost.settings().edit().putBoolean("flag_isThrottle", true).putBoolean("flag_isThrottleEdition", true)
                .putBoolean("flag_new_ui_style", true).putBoolean("flag_heavyDutyOnly", true).commit();
        com.renvenix.x431pro.activity.GDApplication.loadFlags(org.robolectric.RuntimeEnvironment.getApplication());
        CarIconActivity activity = VehicleChoice.open();
        Home.tap(VehicleChoice.root(activity), "Heavy duty");
        Home.tap(VehicleChoice.root(activity), "SCANIA");
        // The dialog's message is found by its full text. Its links are spans, so the text is read
        // back as a Spanned.
        android.widget.TextView message = (android.widget.TextView) Home.find(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), "Heavy-duty software needs a heavy-duty connector: see Distributors or Product information");
        android.text.Spanned text = (android.text.Spanned) message.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // Span order matters: the first link opens the distributors page and the second the
        // product page, each recorded as a started activity with that data URI.
        links[0].onClick(message);
        assertEquals("http://vendor.example/distributors/", shadowOf(activity).getNextStartedActivity().getDataString());
        links[1].onClick(message);
        assertEquals("https://shop.example/product-page/add-on-module", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theNewEnergyEntryListsAnInstalledEvSoftware() throws Exception {
        VehicleChoice.prepare();
        // Both an EV and a regular package are installed, so the check proves the new-energy entry
        // lists only the EV one.
        VehicleChoice.install("EV_BYD", "V10.10");
        VehicleChoice.install("BENZ", "V10.10");
        // an overseas edition (its new-energy page lists the new-energy software)
        AppHost.settings().edit().putBoolean("flag_isOverseasVersion", true).commit();
        MainActivity host = AppHost.startMain();
        // The home action is dispatched through the presenter with the energy-check string id
        // instead of tapping a tile.
        HomePagePresenter.dispatchAction(HomePagePresenter.instance, R.string.energy_check);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Depending on how the start happens, the intent is recorded on the host or on the
        // application, so both are tried.
        if (started == null) {
            started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        CarIconActivity activity = Robolectric.buildActivity(CarIconActivity.class, started).setup().get();
        VehicleChoice.settle();
        Home.tap(VehicleChoice.root(activity), "All");
        assertEquals(Arrays.asList("EV_BYD"), VehicleChoice.shownPage(activity));
    }

    @Test
    public void theRenewalTabAsksTheServerForTheSignedInUsersProductCategory() throws Exception {
        VehicleChoice.prepare();
        // a connector with the extra link: its vehicle choice has the renewal tab
        AppHost.settings().edit().putString("text_extraLinkHb", "true").commit();
        com.renvenix.x431pro.activity.GDApplication.loadFlags(org.robolectric.RuntimeEnvironment.getApplication());
        // The server's user record ties user 7001 to the device serial used by the login below.
        Home.serverFile("users/7001.json", "{\"user_name\":\"renew7\",\"password\":\"renewpass123\",\"carSerialNo\":\"" + VehicleChoice.SERIAL + "\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login form's inputs are reached by reflection, by their field names.
        ReflectionHelpers.<EditText>getField(login, "userNameInput").setText("renew7");
        ReflectionHelpers.<EditText>getField(login, "passwordInput").setText("renewpass123");
        Home.tap(login.getWindow().getDecorView(), "Log in");
        // Waits until the login has stored the user id, because the renewal request must carry it.
        Home.await(() -> "7001".equals(AppHost.settings().getString("user_id", "")));
        VehicleChoice.install("BENZ", "V10.10");
        CarIconActivity activity = VehicleChoice.open();
        Home.tap(VehicleChoice.root(activity), "Renewal");
        server.CloudServer server = AppHost.startServer();
        // Passes once any request the server recorded contains both the product-category query and
        // userId=7001.
        Home.await(() -> server.requests().stream()
                .anyMatch(path -> path.contains("queryProductCategory") && path.contains("userId=7001")));
    }

    @Test
    public void tappingABrandOpensItsDiagnosis() throws Exception {
        CarIconActivity activity = openWithBrands();
        Home.tap(VehicleChoice.root(activity), "All");
        Home.tap(VehicleChoice.root(activity), "BMW");
        VehicleChoice.settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnoseActivity.class.getName(), started.getComponent().getClassName());
        // The diagnosis intent names the tapped software in the select_version bundle.
        assertEquals("BMW", started.getBundleExtra("select_version").getString("softpackageid"));
    }

    @Test
    public void anotherConnectorsSoftwareIsShownOnceItsSerialIsTaken() throws Exception {
        CarIconActivity activity = openWithBrands();
        Home.tap(VehicleChoice.root(activity), "All");
        // the user's second connector, with its own software, becomes the current one
        String second = "985490000002";
        AppHost.registerSerial(second);
        AppHost.settings().edit().putString("serialNo", second).putString("carSerialNo", second).commit();
        VehicleChoice.install(second, "AUDI", "AUDI", "V10.10");
        // The softs_updated broadcast makes the open page reload its icons for the new current
        // serial.
        activity.sendBroadcast(new Intent("softs_updated"));
        // the icons are reloaded in the background
        for (int i = 0; i < 20 && !Arrays.asList("AUDI").equals(VehicleChoice.shownPage(activity)); i++) {
            VehicleChoice.settle();
        }
        assertEquals(Arrays.asList("AUDI"), VehicleChoice.shownPage(activity));
    }

    @Test
    public void inFactoryModeOnlyTheDemoOpensItsVersionPage() throws Exception {
        CarIconActivity activity = VehicleChoice.openWith("DEMO", "BMW");
        Home.tap(VehicleChoice.root(activity), "All");
        // a device set to factory mode (read once at its start)
        app.core.main.config.ServerEnv.factoryMode = true;
        try {
            Home.tap(VehicleChoice.root(activity), "BMW");
            // A non-demo brand is refused with a toast, while DEMO still opens its version page.
            assertEquals("Not available in factory mode", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            Home.tap(VehicleChoice.root(activity), "DEMO");
            VehicleChoice.settle();
        } finally {
            app.core.main.config.ServerEnv.factoryMode = false;
        }
        assertEquals("SelectSoftVersionFragment", activity.getFragmentManager()
                .findFragmentById(R.id.layout_fragment_contanier).getClass().getSimpleName());
        // the page lists the installed version and starts the diagnosis on it
        Home.tap(VehicleChoice.root(activity), "V10.10");
        Home.tap(VehicleChoice.root(activity), "Start diagnosis");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnoseActivity.class.getName(), started.getComponent().getClassName());
        // The version chosen on the page is passed to the diagnosis as softversion.
        assertEquals("V10.10", started.getBundleExtra("select_version").getString("softversion"));
    }

    @Test
    public void anExpiredTrialOpensNoVehicle() throws Exception {
        VehicleChoice.prepare();
        // a trial device whose four weeks ran out a week ago
        AppHost.settings().edit().putBoolean("tryFlag", true)
                .putLong("tryFlagStartTime", System.currentTimeMillis() - 5L * 7 * 24 * 3600 * 1000).commit();
        VehicleChoice.install("BMW", "V10.10");
        CarIconActivity activity = VehicleChoice.open();
        Home.tap(VehicleChoice.root(activity), "All");
        Home.tap(VehicleChoice.root(activity), "BMW");
        VehicleChoice.settle();
        // No diagnosis starts for an expired trial.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSearchBoxFiltersByNameAndAnEmptyBoxShowsAll() throws Exception {
        CarIconActivity activity = openWithBrands();
        Home.tap(VehicleChoice.root(activity), "All");
        // Matching ignores case: "to" finds TOYOTA, "audi" finds nothing and leaves an empty page,
        // and an empty box shows all three again.
        VehicleChoice.search(activity, "to");
        assertEquals(Arrays.asList("TOYOTA"), VehicleChoice.shownPage(activity));
        VehicleChoice.search(activity, "audi");
        assertEquals(Arrays.asList(), VehicleChoice.shownPage(activity));
        VehicleChoice.search(activity, "");
        assertEquals(Arrays.asList("BENZ", "BMW", "TOYOTA"), VehicleChoice.shownPage(activity));
        VehicleChoice.search(activity, "bm");
        // Pausing the activity is what stores the last keyword under search_key.
        VehicleChoice.controller.pause();
        assertEquals("the keyword is kept for this mode", "bm", AppHost.settings().getString("search_key", ""));
    }

    @Test
    public void aSoftwareDeletedOnTheClearPageLeavesTheOpenVehicleChoice() throws Exception {
        CarIconActivity activity = VehicleChoice.openWith("BENZ", "BMW");
        View root = VehicleChoice.root(activity);
        Home.tap(root, "All");
        assertTrue(VehicleChoice.shownPage(activity).contains("BENZ"));

        // clear_supported makes the settings page offer the software-clear entry clicked below.
        AppHost.settings().edit().putBoolean("clear_supported", true).commit();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.ll_caricon_clear).performClick();
        DiagnosticSoftwareClearActivity clear = Robolectric.buildActivity(DiagnosticSoftwareClearActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        Home.tap(clear.getWindow().getDecorView(), "BENZ");
        clear.findViewById(R.id.btn_clear_delete).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The vehicle choice opened before must drop BENZ by itself and keep BMW.
        Home.await(() -> !VehicleChoice.shownPage(activity).contains("BENZ"));
        assertTrue(VehicleChoice.shownPage(activity).contains("BMW"));
    }
}
