/*
 * Checks how the launcher host passes back-key presses and home-button requests between itself and
 * the screens shown in it. Most tests start the app through ShellApp, tap a home tile, then send
 * key events to the host or click the title's home button. They check which activity
 * AppHost.current reports and whether the host is finishing. backWithNoFocus clears focus so the
 * key goes to the host rather than a view.
 */
package shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.SecondaryDiagActivityForKaiSi;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import home.Home;
import launcher.AppHost;

/** The launcher host's navigation as the home screen and its screens use it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HostNavigationTest {
    /**
     * Runs after every test and hands the host's leftover work to AppHost.settle, so one test's
     * activity does not reach into the next.
     */
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /**
     * In tab mode, the tile's screen is shown inside the host. A back key sent to that screen must
     * return the host to the home tab.
     */
    @Test
    public void aTileShowsItsScreenInTheHostAndTheBackKeyReturnsToTheHomeTab() throws Exception {
        ShellApp app = ShellApp.start("isTabMode");
        app.tap("Software update");
        Activity upgrade = app.current();
        assertTrue("shown in the host", upgrade instanceof UpgradeActivity);
        ShadowDialog.getLatestDialog().dismiss();

        // Only ACTION_DOWN is sent here. Idling the looper then runs whatever the key handling
        // posted before the check.
        upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.shadowMainLooper().idle();

        assertTrue("the home tab again", app.current() instanceof HomePageActivityNew);
    }

    /**
     * The first back, after the login prompt is cancelled, returns to the home screen. The second
     * back, on the home screen, asks to exit without finishing the host.
     */
    @Test
    public void theBackKeyWithNoFocusGoesToTheShownScreen() throws Exception {
        ShellApp app = ShellApp.start();
        app.tap("Software update");
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.find(login.getWindow().getDecorView(), "Please log in to use this function."));
        ShellApp.tap(login.getWindow().getDecorView(), "Cancel");

        // a tablet in touch mode: no view holds the focus, the key reaches the host
        backWithNoFocus(app);
        assertFalse("the app stays open", app.host.isFinishing());
        assertTrue("the home screen", app.current() instanceof HomePageActivityNew);

        backWithNoFocus(app);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.find(exit.getWindow().getDecorView(), "Exit the application?"));
        assertFalse(app.host.isFinishing());
    }

    @Test
    public void theHomeButtonOfTheVehicleChoiceClosesItAndShowsTheHomeScreenInTheSameHost() throws Exception {
        // the title buttons ignore a second click within two seconds: forget an earlier test's click
        org.robolectric.util.ReflectionHelpers.setStaticField(app.adas.diag.AppUtils.class, "lastClickId", Integer.MIN_VALUE);
        MainActivity host = Home.start(Home.SERIAL, true);
        Home.tap(host, "Local diagnosis");
        // The vehicle choice is started on the application, so its intent is read from the
        // application's shadow and built by hand.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CarIconActivity choice = Robolectric.buildActivity(CarIconActivity.class, opened).setup().get();

        ShellApp.click(ShellApp.withTag(choice.titleRightLayout, R.id.view_tag_menu, R.drawable.select_right_top_btn_home));
        // Following the choice's home intent must give back the existing host. The choice itself
        // must be finishing, and the host must show its home page.
        assertSame("no second host with the ad splash", host, AppHost.follow(shadowOf(choice).getNextStartedActivity(), host, choice));
        assertTrue("the vehicle choice closes", choice.isFinishing());
        assertTrue("the home screen", AppHost.current(host) instanceof HomePageActivityNew);
    }

    /** KaiSi edition: its secondary home is the home; the back key there leaves the app instead of making the home anew. */
    @Test
    public void theBackKeyOnTheSecondaryHomeClosesTheApp() throws Exception {
        // With this edition flag the home screen is SecondaryDiagActivityForKaiSi, and a back key
        // there finishes the host.
        ShellApp app = ShellApp.start("kaisi");
        Activity home = app.current();
        assertTrue(home instanceof SecondaryDiagActivityForKaiSi);

        backWithNoFocus(app);
        assertTrue("the app closes", app.host.isFinishing());
    }

    /**
     * Clears any focus first and then asserts that none is left, so the key events reach the
     * host's own handling. Both the down and the up event are sent, and the looper is idled so the
     * posted results are in place before the caller checks them.
     */
    private static void backWithNoFocus(ShellApp app) {
        View focus = app.host.getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
        assertNull(app.host.getCurrentFocus());
        app.host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.shadowMainLooper().idle();
    }
}
