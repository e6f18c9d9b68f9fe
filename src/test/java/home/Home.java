package home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.x431pro.activity.MainActivity;

import launcher.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the home tests: the device state before the start, finding and tapping views by text. */
public final class Home {
    public static final String SERIAL = "985490000001";

    private Home() {
    }

    /** The app's settings as a user leaves them: a connector serial (or none), logged in or not. */
    public static void prepare(String serial, boolean loggedIn) throws Exception {
        AppHost.allowEmbeddedScreens();
        AppHost.startServer();
        AppHost.settings().edit()
                .putString("serialNo", serial)
                .putString("login_state", loggedIn ? "1" : "0")
                .putString("user_id", loggedIn ? "1001" : "")
                .putString("token", loggedIn ? "token-1001" : "")
                .commit();
    }

    public static MainActivity start(String serial, boolean loggedIn) throws Exception {
        prepare(serial, loggedIn);
        MainActivity.isDiagnoseMode = false; // no diagnosis of an earlier test runs on this device
        app.diagnose.flow.DiagnoseFlow.getInstance().running = false;
        return AppHost.startMain();
    }

    /** Taps the view showing text (its nearest clickable ancestor) and lets the main looper run. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + AppHost.texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(MainActivity host, String text) {
        tap(host.getWindow().getDecorView(), text);
    }

    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen the last tap opened: an activity started by intent, else the screen shown in the host. */
    public static String opened(MainActivity host) {
        Intent next = shadowOf(host).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(AppHost.current(host)).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null) {
            return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
        }
        Activity current = AppHost.current(host);
        return current.getClass().getSimpleName();
    }

    /** The tile titles of the home screen, in order. */
    static List<String> tiles(MainActivity host) {
        List<String> texts = new ArrayList<>(AppHost.texts(AppHost.current(host).findViewById(com.renvenix.x431.diag.R.id.container)));
        return texts;
    }

    /** Lets the main looper run until the condition holds (answers of the server replacement), at most 10 s. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 10 s");
        }
    }

    /** An app installed on the tablet that its launcher starts (scanner apps). */
    static void installApp(String packageName) {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".ScanActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /** The next screen the app starts, waiting for the server's answers (at most 10 s); null when none. */
    static Intent started() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }

    /** The next start of screen type (earlier starts of other screens are passed over); null when none. */
    static Intent started(Class<?> type) throws InterruptedException {
        Intent next;
        while ((next = started()) != null && !next.getComponent().getClassName().equals(type.getName())) {
            // a screen started before it (a scanner app)
        }
        return next;
    }

    /** Writes a file of the server replacement's folder (messages, app packages, lists). */
    public static File serverFile(String path, String text) throws Exception {
        File file = new File(AppHost.startServer().packagesDir(), path);
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    /** Writes the saved home order (the "home" key of the connector's sort file). */
    static void saveOrder(String serial, String key, String value) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "examplevendor/diag/" + serial);
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "home_sort.properties"))) {
            out.write(key + "=" + value + "\n");
        }
    }
}
