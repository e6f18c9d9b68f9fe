/*
 * Tests the home screen's ad flow under Robolectric on a large landscape tablet configuration.
 * Each test prepares the device, writes the ad network settings and configuration file,
 * initialises the AdManager singleton, and then starts the main screen. The one-time notice dialog
 * records the user's choice in the app settings, and a later start reads it back. The notice's
 * dialog field and the ad SDK data are static, so the @After method clears both after every test.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.zenmeno.adlibrary.utils.LUAsdk;

import app.ad.AdManager;
import app.adas.diag.AppConfig;
import launcher.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The home screen's interstitial ad through the ad stand-in, after the one-time ad notice of tablets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AdsTest {

    /**
     * Runs after each test. It overwrites the ad SDK's two data values and drops the manager's
     * notice dialog, so no ad setup or dialog reference from one test reaches the next.
     */
    @After
    public void noAdNetworkForOtherTests() {
        LUAsdk.setData("", "");
        AdManager.getInstance().noteDialog = null;
    }

    /** The app starts with an ad network configured (its settings and configuration file). */
    private static void configureAdNetwork() throws Exception {
        // All settings are committed synchronously before init, so the manager sees the ad ids and
        // the feature flag as soon as it starts.
        AppHost.settings().edit().putString("jiuzhang_app_id", "app-1").putString("jiuzhang_adsdk_key", "key-1")
                .putString("jiuzhang_interstitial_id", "pos-1").putString("jiuzhang_splash_id", "splash-1")
                .putBoolean("flag_feature_enabled", true).commit();
        File config = new File(AppConfig.getBaseDir(), "jiuzhang.properties");
        config.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so isFile accepts a file left
        // by an earlier test; the assertion fails only if the path can be neither created nor read
        // as a file.
        assertTrue(config.createNewFile() || config.isFile());
        // Init comes last, so that both the settings and the configuration file are in place when
        // the manager starts.
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSplashHandsOnToTheHomeScreenWhenTheAdNetworkHasNoAd() throws Exception {
        Home.prepare(Home.SERIAL, true);
        configureAdNetwork();
        org.robolectric.android.controller.ActivityController<MainActivity> start =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
        // Only create() has run at this point, so finding the splash's view group proves the
        // launch screen shows the splash before any hand-off.
        assertTrue("the launch screen shows the splash first",
                start.get().findViewById(com.renvenix.x431.diag.R.id.view_group) != null);
        start.start().resume().visible();
        // Idling the main looper runs the tasks the splash posted, which moves the app on to the
        // home screen that the next line checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.current(start.get()) instanceof HomePageActivityNew);
    }

    @Test
    public void noticeFirstThenTheInterstitialIsAskedOfTheAdNetwork() throws Exception {
        Home.prepare(Home.SERIAL, true);
        configureAdNetwork();

        MainActivity host = AppHost.startMain();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(notice.getWindow().getDecorView()).contains(
                "This app can show offers from the maker on the home screen. You can turn them off."));
        Home.tap(notice.getWindow().getDecorView(), "Allow");
        // The default of false means this passes only if tapping "Allow" actually stored the flag.
        assertTrue(AppHost.settings().getBoolean("jiuzhang_note_done", false));

        // Clearing the recorded dialogs means the null check below sees only dialogs from the
        // second start.
        ShadowDialog.reset();
        MainActivity again = AppHost.startMain();
        shadowOf(Looper.getMainLooper()).idle();
        // the stand-in has no ad to give: nothing is shown and the next resume may ask again
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(AdManager.getInstance().adOpen);
    }

    @Test
    public void adsTurnedOffInTheNoticeAreNotAskedFor() throws Exception {
        Home.prepare(Home.SERIAL, true);
        configureAdNetwork();

        AppHost.startMain();
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Turn off");
        // The default of true makes the assertion fail if tapping "Turn off" stored nothing.
        assertFalse(AppHost.settings().getBoolean("jiuzhang_on_or_not", true));
        ShadowDialog.reset();
        AppHost.startMain();
        // On the second start, neither the notice nor an ad dialog appears, and the manager does
        // not mark an ad as open.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(AdManager.getInstance().adOpen);
    }
}
