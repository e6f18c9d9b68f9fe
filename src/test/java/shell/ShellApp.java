package shell;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import launcher.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The running app for the shell tests: the launcher host, the screen shown in it, taps on views. */
final class ShellApp {
    final ActivityController<MainActivity> controller;
    final MainActivity host;

    private ShellApp(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.host = controller.get();
    }

    /** Starts the app as the launcher does, with the edition flags given as "flag_NAME" settings. */
    static ShellApp start(String... flags) throws Exception {
        AppHost.allowEmbeddedScreens();
        AppHost.startServer();
        for (String flag : flags) {
            AppHost.settings().edit().putBoolean("flag_" + flag, true).commit();
        }
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        return new ShellApp(Robolectric.buildActivity(MainActivity.class).setup());
    }

    Activity current() {
        return AppHost.current(host);
    }

    View screen() {
        return current().getWindow().getDecorView();
    }

    /** Taps the view showing text on the current screen. */
    void tap(String text) {
        tap(screen(), text);
    }

    /** Taps the view under root showing text (or its nearest clickable parent). */
    static void tap(View root, String text) {
        View view = Screens.find(root, text);
        assertNotNull("shown: " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** The first view under root whose tag under key is value. */
    static View withTag(View root, int key, Object value) {
        if (value.equals(root.getTag(key))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withTag(((ViewGroup) root).getChildAt(i), key, value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
