/*
 * Robolectric tests of the commonly used page in the vehicle choice, CarIconActivity, on the
 * standard device, the heavy-duty pro edition, a card-layout device and the overseas new-energy
 * entry. Helpers from VehicleChoice, Home, AppHost and UpgradeCentre prepare the device, install
 * packages, open screens and tap views by their text. Each edition is chosen by preference flags
 * that must be committed before the screen is opened. A started activity is never launched by
 * Robolectric, so each test reads the intent from the shadow and builds the next screen itself.
 * The commonly used list lives in DiagnoseDatabase under the serial, and markedAfterOk reads it
 * back after the selection closes.
 */
package caricon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.activity.diagnose.CommonlyUsedSelectActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import home.Home;
import launcher.AppHost;
import upgrade.UpgradeCentre;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The commonly used page of the vehicle choice: its add and remove tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class CommonlyUsedTest {
    @After
    public void endBackgroundWork() throws Exception {
        // Runs after every test, pass or fail.
        AppHost.settle();
    }

    @Test
    public void theAddTileOpensTheSelectionAndTheRemoveTileItsBottomButtons() throws Exception {
        CarIconActivity activity = VehicleChoice.openWith("BENZ");
        View root = VehicleChoice.root(activity);
        Home.tap(root, "Commonly used");
        // With no vehicle opened yet, the page holds only its two fixed tiles.
        assertEquals(Arrays.asList("Add", "Delete"), VehicleChoice.shownPage(activity));

        // Delete switches the page into remove mode, which shows the bottom buttons; Cancel hides
        // them again with GONE.
        Home.tap(root, "Delete");
        View bottom = root.findViewById(R.id.bottom_layout);
        assertEquals("remove mode shows the bottom buttons", View.VISIBLE, bottom.getVisibility());
        assertTrue(AppHost.texts(bottom).containsAll(Arrays.asList("Select all", "Cancel", "OK")));
        Home.tap(root, "Cancel");
        assertEquals(View.GONE, bottom.getVisibility());

        Home.tap(root, "Add");
        // Add does not change this page; it starts CommonlyUsedSelectActivity, which the test
        // builds from the recorded intent.
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonlyUsedSelectActivity.class.getName(), add.getComponent().getClassName());
        CommonlyUsedSelectActivity select = Robolectric.buildActivity(CommonlyUsedSelectActivity.class, add).setup().get();
        // The selection loads in the background, so the test settles before checking its bottom
        // buttons.
        VehicleChoice.settle();
        View selectBottom = select.getWindow().getDecorView().findViewById(R.id.bottom_layout);
        assertEquals("the selection shows its bottom buttons", View.VISIBLE, selectBottom.getVisibility());
        Home.tap(select.getWindow().getDecorView(), "Cancel");
        assertTrue(select.isFinishing());
    }

    @Test
    public void anOpenedVehicleIsCommonlyUsedAndOpensTheDiagnosisUntilItIsDeletedFromTheList() throws Exception {
        CarIconActivity activity = VehicleChoice.openWith("BENZ", "BMW");
        Home.tap(VehicleChoice.root(activity), "All");
        // Opening a vehicle from the All page is what puts it on the commonly used list.
        Home.tap(VehicleChoice.root(activity), "BMW");
        // The activity is destroyed and reopened so the list is read back from storage, not from
        // the old screen's memory.
        VehicleChoice.controller.pause().stop().destroy();
        activity = VehicleChoice.open();
        View root = VehicleChoice.root(activity);
        Home.tap(root, "Commonly used");
        // Vehicle tiles follow the two fixed tiles.
        assertEquals(Arrays.asList("Add", "Delete", "BMW"), VehicleChoice.shownPage(activity));

        Home.tap(root, "BMW");
        VehicleChoice.settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnoseActivity.class.getName(), started.getComponent().getClassName());

        Home.tap(root, "Delete");
        Home.tap(root.findViewById(R.id.bottom_layout), "Select all");
        Home.tap(root.findViewById(R.id.bottom_layout), "OK");
        VehicleChoice.settle();
        assertEquals(Arrays.asList("Add", "Delete"), VehicleChoice.shownPage(activity));
        // An empty marked list for the serial shows that the delete reached the database, not only
        // the page.
        assertTrue(app.core.main.utils.repository.DiagnoseDatabase.getInstance(activity)
                .queryMarked(VehicleChoice.SERIAL).isEmpty());
    }

    /** The vehicle choice of the heavy-duty pro edition with its heavy-duty connector, BENZ (of Europe) installed. */
    private static CarIconActivity openHeavyDutyPro() throws Exception {
        installEuropeanBenz();
        // The flags are committed before loadFlags and open run, so both see the heavy-duty setup.
        AppHost.settings().edit().putBoolean("flag_hdProMode", true).putString("heavydutySerialNo", VehicleChoice.SERIAL).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        return VehicleChoice.open();
    }

    /** A fresh device with BENZ (of Europe), fetched through the upgrade centre, installed. */
    private static void installEuropeanBenz() throws Exception {
        VehicleChoice.prepare();
        // The descriptor's EUROPE area is what later puts the package under the Europe entry of
        // the selection.
        UpgradeCentre.addPackage("BENZ_V10.10", "{\"softId\":\"1102\",\"softPackageId\":\"BENZ\",\"softName\":\"Benz\","
                + "\"version\":\"V10.10\",\"type\":3,\"softApplicableArea\":\"EUROPE\"}", "Diagnose.ini", "menu");
        // The soft list for the serial is fetched before install asks for that version.
        UpgradeCentre.fetchSoftList(VehicleChoice.SERIAL);
        VehicleChoice.install("BENZ", "V10.10");
    }

    private static View heavyDutyCommonlyUsedPage(CarIconActivity activity) {
        // The cast expects the heavy-duty fragment in the container; in this edition its page at
        // index 4 is the commonly used page.
        return ((CarIconFragmentForHDPRO) activity.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier)).pageViews.get(4);
    }

    @Test
    public void theHeavyDutyProEditionsCommonlyUsedPageHasItsAddAndDeleteTilesAndCancelLeavesTheRemoveMode() throws Exception {
        CarIconActivity activity = openHeavyDutyPro();
        View root = VehicleChoice.root(activity);
        Home.tap(root, "Commonly used");
        View page = heavyDutyCommonlyUsedPage(activity);
        // This edition adds an AI DIAGNOSIS tile ahead of Add and Delete.
        assertEquals(Arrays.asList("AI DIAGNOSIS", "Add", "Delete"), AppHost.texts(page));
        Home.tap(page, "Delete");
        View bottom = root.findViewById(R.id.bottom_layout);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Cancel leaves the remove mode
        Home.tap(bottom, "Cancel");
        assertEquals(View.GONE, bottom.getVisibility());
    }

    /** The heavy-duty commonly used page, where Add (once it has loaded) -> Europe -> Select all -> OK has added BENZ. */
    private static CarIconActivity openHeavyDutyCommonlyUsedWithBenz() throws Exception {
        CarIconActivity activity = openHeavyDutyPro();
        Home.tap(VehicleChoice.root(activity), "Commonly used");
        VehicleChoice.awaitLoads();
        Home.tap(heavyDutyCommonlyUsedPage(activity), "Add");
        CommonlyUsedSelectActivity select = Robolectric.buildActivity(CommonlyUsedSelectActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // the selection loads its lists in the background
        Home.await(() -> Home.find(select.getWindow().getDecorView(), "Europe") != null);
        Home.tap(select.getWindow().getDecorView(), "Europe");
        Home.await(() -> Home.find(select.getWindow().getDecorView(), "BENZ") != null);
        Home.tap(select.getWindow().getDecorView().findViewById(R.id.bottom_layout), "Select all");
        // markedAfterOk also confirms that the selected package reached the database.
        assertEquals(Arrays.asList("BENZ"), markedAfterOk(select));
        // Pausing and resuming the vehicle choice, as returning from the selection does, makes it
        // reload the page, which the caller then expects to show the new tile.
        VehicleChoice.controller.pause().resume();
        VehicleChoice.settle();
        return activity;
    }

    @Test
    public void aVehicleChosenOnTheHeavyDutyProEditionsSelectionIsCommonlyUsedOpensItsDiagnosisAndIsRemoved() throws Exception {
        CarIconActivity activity = openHeavyDutyCommonlyUsedWithBenz();
        View page = heavyDutyCommonlyUsedPage(activity);
        assertEquals(Arrays.asList("AI DIAGNOSIS", "Add", "Delete", "BENZ"), AppHost.texts(page));

        Home.tap(page, "BENZ");
        VehicleChoice.settle();
        assertEquals(DiagnoseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Delete, the vehicle marked, OK
        Home.tap(page, "Delete");
        Home.tap(page, "BENZ");
        // In remove mode a marked tile is shown by its parent view being activated.
        assertTrue("the marked tile shows it", ((View) Home.find(page, "BENZ").getParent()).isActivated());
        Home.tap(VehicleChoice.root(activity).findViewById(R.id.bottom_layout), "OK");
        VehicleChoice.settle();
        // The page is looked up again after the settle instead of reusing the earlier reference.
        assertEquals(Arrays.asList("AI DIAGNOSIS", "Add", "Delete"), AppHost.texts(heavyDutyCommonlyUsedPage(activity)));
    }

    @Test
    public void theAiDiagnosisTileOfTheHeavyDutyProEditionsCommonlyUsedPageRunsTheAutoSearch() throws Exception {
        // The flag must be stored before the screen opens; the autosearch package is installed
        // afterwards.
        AppHost.settings().edit().putBoolean("flag_car_mode_supported", true).commit();
        CarIconActivity activity = openHeavyDutyPro();
        VehicleChoice.install("AUTOSEARCH", "V10.10");
        Home.tap(VehicleChoice.root(activity), "Commonly used");
        Home.tap(heavyDutyCommonlyUsedPage(activity), "AI DIAGNOSIS");
        Intent started = shadowOf(activity).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<DiagnoseActivity> run = Robolectric.buildActivity(DiagnoseActivity.class, started).setup();
        // The DiagnoseFlow singleton records which package the started diagnosis runs.
        assertEquals("AUTOSEARCH", app.diagnose.flow.DiagnoseFlow.getInstance().softPackageId);
        // The built DiagnoseActivity is torn down so it does not outlive the test.
        run.pause().stop().destroy();
    }

    @Test
    public void onACardLayoutDeviceACommonlyUsedVehicleOpensItsDiagnosisIsDeletedAndIsAddedOnTheSelection() throws Exception {
        installEuropeanBenz();
        // a device whose vehicle pages are card lists
        AppHost.settings().edit().putBoolean("flag_card_layout_device", true).commit();
        VehicleChoice.install("BMW", "V10.10");
        CarIconActivity activity = VehicleChoice.open();
        Home.tap(VehicleChoice.root(activity), "All");
        Home.tap(VehicleChoice.root(activity), "BMW");
        VehicleChoice.controller.pause().stop().destroy();
        activity = VehicleChoice.open();
        Home.tap(VehicleChoice.root(activity), "Commonly used");
        Home.tap(VehicleChoice.root(activity), "BMW");
        VehicleChoice.settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnoseActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries a select_version bundle whose softpackageid names the tapped
        // vehicle.
        assertEquals("BMW", started.getBundleExtra("select_version").getString("softpackageid"));

        View root = VehicleChoice.root(activity);
        Home.tap(root, "Delete");
        Home.tap(root, "BMW");
        Home.tap(root.findViewById(R.id.bottom_layout), "OK");
        VehicleChoice.settle();
        // On this device the page also starts with the AI DIAGNOSIS tile.
        assertEquals(Arrays.asList("AI DIAGNOSIS", "Add", "Delete"), VehicleChoice.shownPage(activity));
        // Add opens the selection, whose pages are grids, as on other devices
        Home.tap(root, "Add");
        CommonlyUsedSelectActivity select = Robolectric.buildActivity(CommonlyUsedSelectActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Home.await(() -> Home.find(select.getWindow().getDecorView(), "Europe") != null);
        Home.tap(select.getWindow().getDecorView(), "Europe");
        // A single tap marks one vehicle without Select all.
        Home.tap(select.getWindow().getDecorView(), "BENZ");
        assertEquals(Arrays.asList("BENZ"), markedAfterOk(select));
    }

    /** The selection the Add tile of the new-energy entry's commonly used page opens; an EV and a BENZ software installed. */
    private static CommonlyUsedSelectActivity openNewEnergySelection() throws Exception {
        VehicleChoice.prepare();
        VehicleChoice.install("EV_BYD", "V10.10");
        VehicleChoice.install("BENZ", "V10.10");
        // an overseas edition's new-energy entry: its selection's page shows the new-energy software only
        AppHost.settings().edit().putBoolean("flag_isOverseasVersion", true).commit();
        com.renvenix.x431pro.activity.MainActivity host = AppHost.startMain();
        // Dispatches the home screen's new-energy action directly through the presenter's
        // instance.
        home.presenter.HomePagePresenter.dispatchAction(home.presenter.HomePagePresenter.instance, R.string.energy_check);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The intent may be recorded on the main activity or on the application, so the
        // application is checked when the activity has none.
        if (started == null) {
            started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        CarIconActivity activity = Robolectric.buildActivity(CarIconActivity.class, started).setup().get();
        VehicleChoice.settle();
        Home.tap(VehicleChoice.root(activity), "Commonly used");
        Home.tap(VehicleChoice.root(activity), "Add");
        CommonlyUsedSelectActivity select = Robolectric.buildActivity(CommonlyUsedSelectActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        VehicleChoice.settle();
        return select;
    }

    /** The package ids on the commonly used list, after the selection's OK has closed it. */
    private static List<String> markedAfterOk(CommonlyUsedSelectActivity select) throws Exception {
        Home.tap(select.getWindow().getDecorView().findViewById(R.id.bottom_layout), "OK");
        // The database is read only after the selection has finished, so its OK has been saved.
        Home.await(select::isFinishing);
        List<String> marked = new ArrayList<>();
        for (app.adas.diag.model.CarIcon icon : app.core.main.utils.repository.DiagnoseDatabase.getInstance(select)
                .queryMarked(VehicleChoice.SERIAL)) {
            marked.add(icon.softPackageId);
        }
        return marked;
    }

    @Test
    public void theNewEnergySelectionAddsATappedVehicle() throws Exception {
        CommonlyUsedSelectActivity select = openNewEnergySelection();
        Home.tap(select.getWindow().getDecorView(), "EV_BYD");
        // Only the tapped package is added.
        assertEquals(Arrays.asList("EV_BYD"), markedAfterOk(select));
    }

    @Test
    public void selectAllOnTheNewEnergySelectionAddsTheVehiclesItShows() throws Exception {
        CommonlyUsedSelectActivity select = openNewEnergySelection();
        Home.tap(select.getWindow().getDecorView().findViewById(R.id.bottom_layout), "Select all");
        // Select all marks only what the page shows, so the installed non-EV package is not added.
        assertEquals(Arrays.asList("EV_BYD"), markedAfterOk(select));
    }
}
