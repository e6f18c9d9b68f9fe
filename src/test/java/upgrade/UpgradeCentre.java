package upgrade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;

import launcher.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared set-up of the upgrade tests: a logged-in user with a selected serial, packages on the server. */
public final class UpgradeCentre {
    static final String SERIAL = "986990012345";

    private UpgradeCentre() {
    }

    /** A user signed in through the login screen, whose car serial is selected, the server running. */
    static void prepare() throws Exception {
        // a fresh device: no software records, serials or recent tap left by an earlier test
        ReflectionHelpers.setStaticField(app.core.main.utils.repository.DiagnoseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(app.core.pro.util.serial.db.SerialDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(app.adas.diag.AppUtils.class, "lastClickId", Integer.MIN_VALUE);
        com.renvenix.x431pro.activity.MainActivity.isDiagnoseMode = false; // nor a diagnosis running
        app.diagnose.flow.DiagnoseFlow.getInstance().running = false;
        AppHost.allowEmbeddedScreens();
        server.CloudServer server = AppHost.startServer();
        AppHost.settings().edit()
                .putString("carSerialNo", SERIAL)
                .putString("serialNo", SERIAL)
                .commit();
        AppHost.registerSerial(SERIAL);
        for (File old : packagesFolder().listFiles()) {
            delete(old);
        }
        // the user signs in through the login screen
        home.Home.serverFile("users/1.json", "{\"user_name\":\"upgrader\",\"password\":\"upgradepass1\",\"carSerialNo\":\"" + SERIAL + "\"}");
        com.renvenix.x431pro.activity.login.LoginActivity login = Robolectric.buildActivity(
                com.renvenix.x431pro.activity.login.LoginActivity.class).setup().get();
        ReflectionHelpers.<android.widget.EditText>getField(login, "userNameInput").setText("upgrader");
        ReflectionHelpers.<android.widget.EditText>getField(login, "passwordInput").setText("upgradepass1");
        home.Home.tap(login.getWindow().getDecorView(), "Log in");
        waitFor("the sign-in", () -> "1".equals(AppHost.settings().getString("user_id", "")));
    }

    /**
     * Taps "Software update" on the home screen: the upgrade centre fetches the softwares offered
     * to the connector (the area and vehicle type an install records).
     */
    public static void fetchSoftList(String serialNo) throws Exception {
        com.renvenix.x431pro.activity.MainActivity host = AppHost.startMain();
        home.Home.tap(host, "Software update");
        Robolectric.buildActivity(UpgradeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor("the diagnostic software list", () -> java.util.Arrays.stream(app.core.main.utils.repository.DiagnoseDatabase
                .storedSoftList(RuntimeEnvironment.getApplication(), serialNo)).anyMatch(info -> info.getType() == 3));
    }

    /** The folder the server replacement serves packages from. */
    static File packagesFolder() throws Exception {
        return AppHost.startServer().packagesDir();
    }

    /** Puts one package version on the server: its package.json and a zip holding the given entries. */
    public static File addPackage(String folder, String json, String... entries) throws Exception {
        File dir = new File(packagesFolder(), folder);
        dir.mkdirs();
        write(new File(dir, "package.json"), json);
        File zip = new File(dir, folder + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i + 1 < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    /** Records an installed version of a software, its folder holding the English language file. */
    static void install(String softPackageId, String version) throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String path = new app.adas.diag.AppConfig(context).getVersionPath(SERIAL, softPackageId, version);
        new File(path).mkdirs();
        write(new File(path, "EN"), version);
        app.core.main.utils.repository.DiagnoseDatabase.getInstance(context).saveVersionPath(SERIAL, softPackageId, path, null);
    }

    /** The list row (the row's root below the list view) holding a view. */
    static View row(View view) {
        View row = view;
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The upgrade centre started directly, its list loaded. */
    static UpgradeActivity open() {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)).setup().get();
        return activity;
    }

    static UpgradeFragmentForPro fragment(UpgradeActivity activity) {
        return (UpgradeFragmentForPro) activity.getFragmentManager()
                .findFragmentById(com.renvenix.x431.diag.R.id.layout_fragment_contanier);
    }

    /** Runs the main looper until the condition holds (background work answers), twenty seconds at most (the machine may be busy). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The first visible view showing exactly text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view or the nearest parent that takes clicks, a second after any earlier tap. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
