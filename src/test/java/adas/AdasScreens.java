package adas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import com.renvenix.x431pro.activity.ADAS.ADASActivity;

import launcher.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import app.adas.diag.AppUtils;
import app.adas.diag.SerialNoUtils;

/** Shared steps of the ADAS tests: the device's serial, the ADAS screen, finding and clicking views by their text. */
final class AdasScreens {
    /** A car connector's serial number (no heavy-duty prefix); the test device has no ADAS key or licence for it. */
    static final String CAR_SERIAL = "985690001234";

    private AdasScreens() {
    }

    /** The server replacement and a device whose current serial is serialNo (its serial list read afresh). */
    static void device(String serialNo) throws Exception {
        AppHost.allowEmbeddedScreens();
        AppHost.startServer();
        AppHost.settings().edit().putString("serialNo", serialNo).commit();
        ReflectionHelpers.setStaticField(SerialNoUtils.class, "instance", null);
        // the tiles ignore a second click within a second (AppUtils.isFastClick): forget the last click of an earlier test
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickId", Integer.MIN_VALUE);
    }

    /** The ADAS screen as the home tile opens it (see AdasModuleTest), with its tile grid. */
    static ADASActivity openAdas() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADASActivity.class);
        return Robolectric.buildActivity(ADASActivity.class, intent).setup().get();
    }

    /** Clicks the view showing text under root: the text view or its nearest clickable parent. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + AppHost.texts(root));
        }
        View target = view;
        while (target != null && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        (target != null ? target : view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    /** Picks the entry showing text in a list or grid. */
    static void pick(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry \"" + text + "\"");
    }

    static String texts(Dialog dialog) {
        return dialog == null ? "" : AppHost.texts(dialog.getWindow().getDecorView()).toString();
    }

    /** The latest dialog once it shows text (answers of the server replacement come back on the main looper). */
    static Dialog dialogShowing(String text) throws InterruptedException {
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
