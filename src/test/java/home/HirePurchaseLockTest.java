package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;

import e.h.w.e.status.HirePurchaseHelper;
import launcher.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A hire-purchase serial the server marks locked keeps only the exempt screens open; an unlocked one all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HirePurchaseLockTest {
    @Before
    @After
    public void freshStart() {
        HirePurchaseHelper.setState(0);  // a new process holds no result yet; the next test's neither
    }

    /** The home screen of a serial whose hire-purchase state the server keeps, once the check at start has answered. */
    private static MainActivity start(String serial, String state) throws Exception {
        File folder = new File(AppHost.startServer().packagesDir(), "hire-purchase");
        folder.mkdirs();
        Files.write(new File(folder, serial + ".properties").toPath(), state.getBytes(StandardCharsets.UTF_8));
        HirePurchaseHelper.setState(0); // a fresh device: no answer held from an earlier test
        MainActivity host = Home.start(serial, true);
        long end = System.currentTimeMillis() + 10000;
        while (HirePurchaseHelper.getState() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Taps a home tile and opens the screen it starts; the screen left open: that one, or home when it closed. */
    private static String screenAfter(MainActivity host, String tile) throws Exception {
        Home.tap(host, tile);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return AppHost.current(host).getClass().getSimpleName();
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.isFinishing() ? "HomePageActivityNew" : type.getSimpleName();
    }

    @Test
    public void aLockedSerialKeepsOnlyTheExemptScreens() throws Exception {
        MainActivity host = start("988290000031", "pState=1\n");
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(host.getString(R.string.hire_purchase_locked)));
        assertEquals("upgrade closes", "HomePageActivityNew", screenAfter(host, "Software update"));
        assertEquals("exempt", "MineActivity", screenAfter(host, "Personal centre"));
    }

    @Test
    public void anUnlockedSerialKeepsEveryScreen() throws Exception {
        MainActivity host = start("988290000032", "pState=0\nexpiredDate=2099-12-31\n");
        assertEquals("UpgradeActivity", screenAfter(host, "Software update"));
    }
}
