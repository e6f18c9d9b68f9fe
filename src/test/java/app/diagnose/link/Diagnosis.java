package app.diagnose.link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.vehicle.VehicleSoftware;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.caricon.CarIconLoader;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import app.physics.DeviceConnectManager;
import home.Home;
import launcher.AppHost;

/** Set-up of the diagnosis tests: the user's registered connector, an installed software, a diagnosis start. */
public final class Diagnosis {
    public static final String SERIAL = "986990012345";

    /** The vehicle choice of the last tapVehicle (the diagnosis screen opens over it). */
    private static CarIconActivity choice;

    private Diagnosis() {
    }

    /** The connector the user selected (registered and activated for the user, or not); no link open yet. */
    public static void selectConnector(String serialNo, boolean registered) {
        DeviceConnectManager.getInstance().reset();
        DiagnoseConstants.driviceConnStatus = false;
        DiagnoseConstants.VIN_CODE = "";
        DiagnoseFlow.getInstance().reset();
        AppHost.settings().edit().putString("serialNo", serialNo).commit();
        AppHost.pairConnector();
        if (registered) {
            AppHost.registerSerial(serialNo);
        }
    }

    /** Records an installed software of the selected connector, in its own folder with its description (no steps). */
    public static File install(String packageId) {
        Context app = RuntimeEnvironment.getApplication();
        File soft = new File(app.getFilesDir(), packageId);
        soft.mkdirs();
        try {
            Files.write(new File(soft, VehicleSoftware.DESCRIPTION).toPath(), "# the software waits\n".getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        DiagnoseDatabase.getInstance(app).saveRecord(AppHost.settings().getString("serialNo", ""), packageId, soft.getPath(), "");
        return soft;
    }

    /** Starts the diagnosis on an installed software as the home screen does; the diagnosis screen it opens. */
    public static DiagnoseActivity start(String packageId) {
        install(packageId);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DiagnoseFlow.getInstance().startDiagnose(home, packageId, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(DiagnoseActivity.class, open).setup().get();
    }

    /**
     * A diagnosis as the user starts it: the home screen's "Local diagnosis" tile opens the vehicle
     * choice, the vehicle is tapped, and the diagnosis screen connects and runs the installed
     * software, whose description file holds steps (VehicleSoftware's format; no steps: no description file).
     */
    public static DiagnoseActivity run(String packageId, String... steps) throws Exception {
        DiagnoseActivity diagnosis = tapVehicle(packageId, steps);
        // it runs, ends, or opens another screen (the connector's firmware update)
        if (!waitFor(() -> diagnosis.isInDiagnose() || diagnosis.isFinishing()
                || shadowOf(diagnosis).peekNextStartedActivity() != null)) {
            throw new AssertionError("the connector did not answer");
        }
        return diagnosis;
    }

    /** The vehicle's tap of run: the diagnosis screen it opens, connecting. */
    public static DiagnoseActivity tapVehicle(String packageId, String... steps) throws Exception {
        openChoice(packageId, steps);
        return tapAgain(packageId);
    }

    /** The host started as the launcher starts it, "Local diagnosis" tapped: the vehicle choice, all vehicles shown. */
    public static void openChoice(String packageId, String... steps) throws Exception {
        selectConnector(SERIAL, true);
        Home.prepare(SERIAL, true);
        ReflectionHelpers.setStaticField(DiagnoseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(CarIconLoader.class, "instance", null);
        AppHost.settings().edit().putString("carSerialNo", SERIAL).commit();
        // installed as the download screen installs it: the version folder and its record
        Context app = RuntimeEnvironment.getApplication();
        File soft = new File(new AppConfig(app).getVersionPath(SERIAL, packageId, "V10.10"));
        soft.mkdirs();
        Files.write(new File(soft, "EN").toPath(), "V10.10".getBytes(StandardCharsets.UTF_8));
        DiagnoseDatabase.getInstance(app).saveVersionPath(SERIAL, packageId, soft.getPath(), null);
        steps(packageId, steps);
        chooseFromHome();
    }

    /** The host started (the home button), "Local diagnosis" tapped: the vehicle choice, all vehicles shown. */
    public static void chooseFromHome() throws Exception {
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Local diagnosis");
        Intent started = shadowOf(host).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(AppHost.current(host)).getNextStartedActivity();
        }
        if (started == null || !CarIconActivity.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("the vehicle choice did not open");
        }
        choice = Robolectric.buildActivity(CarIconActivity.class, started).setup().get();
        View screen = choice.getWindow().getDecorView();
        waitFor(() -> Home.find(screen, "All") != null);
        Home.tap(screen, "All");
    }

    /** The vehicle choice of the last tapVehicle or openChoice. */
    public static CarIconActivity choice() {
        return choice;
    }

    /** Gives the installed software of tapVehicle its steps (none: it keeps the ones it has). */
    public static void steps(String packageId, String... steps) throws Exception {
        if (steps.length > 0) {
            // the description lies in the software's folder, the one above its versions
            File soft = new File(new AppConfig(RuntimeEnvironment.getApplication()).getVersionPath(SERIAL, packageId, "V10.10"));
            Files.write(new File(soft.getParentFile(), VehicleSoftware.DESCRIPTION).toPath(),
                    String.join("\n", steps).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The vehicle tapped (again) in the vehicle choice of tapVehicle: the diagnosis screen it opens, connecting. */
    public static DiagnoseActivity tapAgain(String packageId) throws Exception {
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickId", Integer.MIN_VALUE);
        View screen = choice.getWindow().getDecorView();
        waitFor(() -> Home.find(screen, packageId) != null);
        Home.tap(screen, packageId);
        Intent open = null;
        long end = System.currentTimeMillis() + 12000;
        while ((open = shadowOf(choice).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (open == null) {
            throw new AssertionError("the vehicle's tap opened no diagnosis");
        }
        return Robolectric.buildActivity(DiagnoseActivity.class, open).setup().get();
    }

    /** The answers the diagnosis gave the vehicle software so far, as text. */
    public static List<String> answers() {
        List<String> texts = new ArrayList<>();
        for (byte[] answer : VehicleSoftware.current().answers) {
            texts.add(new String(answer, StandardCharsets.UTF_8));
        }
        return texts;
    }

    /** The last answer the diagnosis gave the vehicle software, in hex. */
    public static String lastAnswer() {
        List<byte[]> answers = VehicleSoftware.current().answers;
        return ByteHexHelper.bytesToHexString(answers.get(answers.size() - 1));
    }

    /** Runs the main looper until the condition holds, a few seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
