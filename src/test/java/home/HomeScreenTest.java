/*
 * Checks the home screen itself: the order of its tiles under the three home_other values, the
 * title button before and after login, the start_ai_diagnose broadcast, and the exit dialog on the
 * back key. Settings are written before Home.start, which creates a new main activity, and the
 * after-hook settles background work once each test ends.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.renvenix.x431pro.activity.MainActivity;

import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The home screen: its tiles in each order mode, the title button, the "start_ai_diagnose" broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HomeScreenTest {
    /**
     * AppHost.settle runs after every test, so that work from one home screen stays out of the
     * next.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }


    @Test
    public void tilesInFixedOrder() throws Exception {
        // With home_other 1 all 15 tiles appear in a fixed order.
        AppHost.settings().edit().putInt("home_other", 1).commit();
        MainActivity host = Home.start(Home.SERIAL, false);
        assertEquals(Arrays.asList("Health diagnosis", "AI diagnosis", "Local diagnosis", "Reset functions",
                "Remote diagnosis", "Software update", "Diagnostic history", "Diagnosis feedback", "ADAS",
                "Parts search", "Shop", "Testable models", "Maintenance", "Personal centre", "Other"),
                Home.tiles(host));
    }

    @Test
    public void tilesSortedByUsage() throws Exception {
        // With home_other 0 the tiles sort by use: Maintenance, tapped twice, and Testable models,
        // tapped once, take the first two places on the next start, and all 15 tiles remain.
        AppHost.settings().edit().putInt("home_other", 0).commit();
        MainActivity host = Home.start(Home.SERIAL, false);
        Home.tap(host, "Maintenance");
        Home.tap(host, "Maintenance");
        Home.tap(host, "Testable models");
        // A new main activity is started so that the order is built from the recorded taps.
        MainActivity again = AppHost.startMain();
        List<String> tiles = Home.tiles(again);
        assertEquals(Arrays.asList("Maintenance", "Testable models"), tiles.subList(0, 2));
        assertEquals(15, tiles.size());
    }

    @Test
    public void tilesInSavedList() throws Exception {
        AppHost.settings().edit().putInt("home_other", 2).commit();
        // With home_other 2 the saved list is read: keys are separated by semicolons, and the
        // unknown key no_such_tile is dropped, leaving only the three named tiles in that order.
        Home.saveOrder(Home.SERIAL, "home", "adas;personal_center;no_such_tile;other");
        MainActivity host = Home.start(Home.SERIAL, false);
        assertEquals(Arrays.asList("ADAS", "Personal centre", "Other"), Home.tiles(host));
    }

    @Test
    public void titleButtonLogsInThenOpensPersonalCentre() throws Exception {
        MainActivity host = Home.start(Home.SERIAL, false);
        Home.tap(host, "Log in");
        assertEquals("LoginActivity", Home.opened(host));

        // After a logged-in start no Log in text remains anywhere; the assert message prints all
        // the screen's texts.
        MainActivity loggedIn = Home.start(Home.SERIAL, true);
        assertTrue(AppHost.texts(loggedIn.getWindow().getDecorView()).toString(),
                Home.find(loggedIn.getWindow().getDecorView(), "Log in") == null);
        // the title button, laid out before the tile of the same name
        Home.tap(loggedIn, "Personal centre");
        assertEquals("MineActivity", Home.opened(loggedIn));
    }

    @Test
    public void aiDiagnoseBroadcastStartsAutoSearch() throws Exception {
        // With no serial, the broadcast leads to the same refusal toast as the AI tile; idling the
        // main looper delivers the broadcast.
        MainActivity host = Home.start("", false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("start_ai_diagnose"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No connector serial number is set.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyOnTheHomeScreenAsksToExitOnWifi() throws Exception {
        // the user has joined the tablet to a Wi-Fi network
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, the state in which the test expects the back key to
        // ask about exiting.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity host = Home.start(Home.SERIAL, false);
        // Only the key-down event is sent; idling the looper afterwards lets the dialog show.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != null && Home.find(exit.getWindow().getDecorView(), "Exit the application?") != null);
        Home.tap(exit.getWindow().getDecorView(), "OK");
        assertTrue(host.isFinishing());
    }
}
