package caricon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.List;

import app.adas.diag.AppConfig;
import app.core.main.utils.repository.DiagnoseDatabase;
import home.Home;
import launcher.AppHost;

/** The vehicle choice as a user reaches it: softwares installed, "Local diagnosis" tapped on the home screen. */
public final class VehicleChoice {
    static final String SERIAL = Home.SERIAL;
    /** The lifecycle of the vehicle choice opened last. */
    static org.robolectric.android.controller.ActivityController<CarIconActivity> controller;

    private VehicleChoice() {
    }

    /** A fresh device with the user's connector selected and signed in. */
    static void prepare() throws Exception {
        ReflectionHelpers.setStaticField(DiagnoseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(app.core.pro.util.serial.db.SerialDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(app.caricon.CarIconLoader.class, "instance", null);
        ReflectionHelpers.setStaticField(app.adas.diag.AppUtils.class, "lastClickId", Integer.MIN_VALUE);
        com.renvenix.x431pro.activity.MainActivity.isDiagnoseMode = false; // nor a diagnosis running
        app.diagnose.flow.DiagnoseFlow.getInstance().running = false;
        Home.prepare(SERIAL, true);
        AppHost.settings().edit().putString("carSerialNo", SERIAL).commit();
        AppHost.registerSerial(SERIAL);
    }

    /** Installs a version of a software as the download screen does: its folder and its record. */
    static File install(String softPackageId, String version) throws Exception {
        return install(SERIAL, softPackageId, softPackageId, version);
    }

    /** Installs a software whose package unzips into the folder of another (a merged software). */
    static File install(String serial, String softPackageId, String folder, String version) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String path = new AppConfig(context).getVersionPath(serial, folder, version);
        new File(path).mkdirs();
        try (FileWriter out = new FileWriter(new File(path, "EN"))) {
            out.write(version);
        }
        DiagnoseDatabase.getInstance(context).saveVersionPath(serial, softPackageId, path, null);
        return new File(path);
    }

    /** Taps "Local diagnosis" on the home screen and opens the vehicle choice it starts, its icons loaded. */
    static CarIconActivity open() throws Exception {
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Local diagnosis");
        Intent started = shadowOf(host).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(AppHost.current(host)).getNextStartedActivity();
        }
        controller = Robolectric.buildActivity(CarIconActivity.class, started).setup();
        settle();
        return controller.get();
    }

    /** A fresh device with the softwares installed, the vehicle choice opened from the home screen. */
    static CarIconActivity openWith(String... softPackageIds) throws Exception {
        prepare();
        for (String id : softPackageIds) {
            install(id, "V10.10");
        }
        return open();
    }

    static CarIconFragmentForAll page(CarIconActivity activity) {
        return (CarIconFragmentForAll) activity.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
    }

    static View root(CarIconActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The texts of the page now shown in the pager. */
    static List<String> shownPage(CarIconActivity activity) {
        ViewPager pager = root(activity).findViewById(R.id.viewPager);
        return AppHost.texts(page(activity).pageViews.valueAt(pager.getCurrentItem()));
    }

    /** Types into the search box and waits out the one-second search delay. */
    static void search(CarIconActivity activity, String text) throws Exception {
        EditText box = root(activity).findViewById(R.id.edit_search_cars);
        box.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
    }

    /** Long-presses the tile showing the name on the page now shown. */
    static void longPress(CarIconActivity activity, String name) {
        View tile = Home.find(page(activity).pageViews.valueAt(
                ((ViewPager) root(activity).findViewById(R.id.viewPager)).getCurrentItem()), name);
        while (!(tile.getParent() instanceof AdapterView)) {
            tile = (View) tile.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) tile.getParent();
        int position = grid.getPositionForView(tile);
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, position, grid.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps a button of the dialog shown last. */
    static void tapInDialog(String text) {
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Waits until no request (an icon load) runs and the main looper has run what they posted, which may start another. */
    public static void awaitLoads() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            Home.await(() -> {
                Object requests = ReflectionHelpers.getStaticField(shared.core.common.net.request.RequestManager.class, "instance");
                return requests == null || ((java.util.concurrent.ThreadPoolExecutor) ReflectionHelpers.getField(requests, "executor")).getActiveCount() == 0;
            });
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the background loads finish and the main looper run what they posted. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
