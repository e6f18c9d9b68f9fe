package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431pro.activity.MainActivity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import server.CloudServer;

/** Starts the app as the device does: the cloud server replacement, the settings, then the launcher host. */
public final class AppHost {
    private static CloudServer server;
    private static android.app.Application serverDevice;
    /** The running instances of the app's declared services, by class, in the app that started them. */
    private static final Map<String, Service> services = new HashMap<>();
    private static Application servicesApp;

    private AppHost() {
    }

    /**
     * The server replacement on this machine, serving packages from a folder fresh for each test; the settings point
     * at it, and at the connector stand-in's file side for its address.
     */
    public static CloudServer startServer() throws Exception {
        if (server == null) {
            File packages = Files.createTempDirectory("packages").toFile();
            server = CloudServer.start(packages);
        }
        if (serverDevice != RuntimeEnvironment.getApplication()) {
            // a new test's device: the server holds none of the files an earlier test gave it
            serverDevice = RuntimeEnvironment.getApplication();
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(server.packagesDir().toPath())) {
                files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
                        .filter(file -> !file.equals(server.packagesDir())).forEach(File::delete);
            }
        }
        settings().edit().putString("server_base_url", server.baseUrl())
                .putString("connector_address", com.renvenix.vci.VciDevice.startFileSide()).commit();
        tabletStorage();
        tabletCamera();
        return server;
    }

    /** The tablet's camera (the vehicle choice scans VIN codes with it). */
    public static void tabletCamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /** Free storage as a tablet has it: 32 GB, 16 GB of them free (blocks of 4 KB). */
    public static void tabletStorage() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8000000, 4000000, 4000000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8000000, 4000000, 4000000);
    }

    /** The instance of a service the manifest declares, created once as the system does; null for others. */
    private static Service declared(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (servicesApp != app) {
            services.clear();
            servicesApp = app;
        }
        try {
            if (component == null || !app.getPackageName().equals(component.getPackageName())) {
                return null;
            }
            app.getPackageManager().getServiceInfo(component, 0);
            Service service = services.get(component.getClassName());
            if (service == null) {
                Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
                service = Robolectric.buildService(type, intent).create().get();
                services.put(component.getClassName(), service);
            }
            return service;
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
    }

    /** A declared service the app binds: its binder reaches the connection (HostShadowContextImpl). */
    static void bindDeclared(Intent intent) {
        Service service = declared(intent);
        if (service != null) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        }
    }

    /**
     * A declared service the app starts gets its command on the main thread, as the system posts it
     * (an IntentService hands it on to its worker thread).
     */
    static void startDeclared(final Intent intent) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Service service = declared(intent);
            if (service != null) {
                service.onStartCommand(intent, 0, 1);
            }
        });
    }

    public static android.content.SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The connector serial as the user's account lists it: registered and activated for user 1, selected. */
    public static void registerSerial(String serialNo) {
        app.core.pro.util.serial.SerialItem item = new app.core.pro.util.serial.SerialItem();
        item.serialNo = serialNo;
        item.userId = "1";
        item.registered = true;
        item.activated = true;
        item.selected = true;
        app.core.pro.util.serial.db.SerialDataManager.getInstance(RuntimeEnvironment.getApplication())
                .daoSession.serialNumberDao.insert(item);
    }

    /** The launcher host with the home screen in it. */
    public static MainActivity startMain() throws Exception {
        allowEmbeddedScreens();
        startServer();
        e.h.w.e.status.HirePurchaseHelper.setState(0); // a new process holds no hire-purchase answer yet
        // nor a running background request (one an earlier test left unanswered would hold back the vehicle lists)
        org.robolectric.util.ReflectionHelpers.<java.util.Set<?>>getStaticField(app.core.main.ui.task.state.RequestTracker.class, "RUNNING").clear();
        // nor the screens of an earlier test listening to its events (a battery page answering a switch's 146 with its own reload)
        android.util.SparseArray<?> subscribers = org.robolectric.util.ReflectionHelpers.getStaticField(shared.core.ui.event.EventSubscriber.class, "subscribers");
        synchronized (subscribers) {
            subscribers.clear();
        }
        // and its report store opens the reports of this device, not an earlier test's
        org.robolectric.util.ReflectionHelpers.setStaticField(core.app.pro.utils.diagnose.ReportSaver.class, "instance", null);
        pairConnector();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The system's part of the Bluetooth link: Bluetooth on, the app allowed to use it, and the
     * connector of the selected serial number (the stand-in) among the adapter's paired devices.
     */
    public static void pairConnector() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice connector = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(connector).setName(settings().getString("serialNo", ""));
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(connector));
    }

    /**
     * The screen the system shows for a start of running's screen (the launcher host, the diagnosis) while
     * running is open under the screens above (none: it is the top screen): a declared launch mode or flag
     * that keeps one screen hands the start to it (onNewIntent), closing the screens above when it clears
     * the top; any other makes a new screen (Robolectric itself ignores launch modes).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent start, T running, Activity... above) throws Exception {
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(start.getComponent(), 0).launchMode;
        boolean singleTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP
                || (start.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = (start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (clearTop) {
            for (Activity screen : above) {
                screen.finish();
            }
        }
        boolean kept = singleTop ? clearTop || above.length == 0
                : mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE
                || (!clearTop && (start.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        if (!kept) {
            return Robolectric.buildActivity((Class<T>) running.getClass(), start).setup().get();
        }
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(running, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, start));
        return running;
    }

    /** The current screen shown inside the host. */
    public static Activity current(MainActivity host) {
        return host.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * LocalActivityManager asks the SDK-sandbox feature flags while it starts an embedded screen;
     * the framework jar leaves them unset, so the test gives them all as off.
     */
    public static void allowEmbeddedScreens() throws Exception {
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        Object off = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] {featureFlags},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        Field field = flags.getDeclaredField("FEATURE_FLAGS");
        field.setAccessible(true);
        field.set(null, off);
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Ends the background work of the screens still open: every executor a fragment keeps is shut down
     * and awaited, then the main looper runs what they posted, so nothing reaches the next test. The
     * request layer's workers (icon loads, remote sessions) are awaited the same way, and the next
     * test starts a new request layer.
     */
    public static void settle() throws Exception {
        for (Stage stage : Stage.values()) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
                    for (Class<?> type = fragment.getClass(); type != null; type = type.getSuperclass()) {
                        for (Field field : type.getDeclaredFields()) {
                            if (ExecutorService.class.isAssignableFrom(field.getType())) {
                                field.setAccessible(true);
                                ExecutorService executor = (ExecutorService) field.get(fragment);
                                if (executor != null) {
                                    executor.shutdown();
                                    executor.awaitTermination(10, TimeUnit.SECONDS);
                                }
                            }
                        }
                    }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // what the answers start is awaited too (a few rounds at most)
        for (int round = 0; round < 5; round++) {
            Object requests = org.robolectric.util.ReflectionHelpers.getStaticField(
                    shared.core.common.net.request.RequestManager.class, "instance");
            if (requests == null) {
                break;
            }
            org.robolectric.util.ReflectionHelpers.setStaticField(
                    shared.core.common.net.request.RequestManager.class, "instance", null);
            ExecutorService executor = org.robolectric.util.ReflectionHelpers.getField(requests, "executor");
            executor.shutdown();
            executor.awaitTermination(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
